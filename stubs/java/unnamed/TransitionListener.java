// Stand-in for androidx.transition.Transition.TransitionListener.
package unnamed;

/**
 * Declares only start and end, whereas androidx's TransitionListener also has onTransitionCancel,
 * onTransitionPause and onTransitionResume.
 */
public interface TransitionListener {
    void onTransitionStart(Transition transition);

    void onTransitionEnd(Transition transition);
}
