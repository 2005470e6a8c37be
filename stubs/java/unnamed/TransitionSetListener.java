// Stand-in for TransitionSet's listeners: in sequence, the end of one child runs the next; for
// the set, the end of its last running child ends the set.
package unnamed;

public final class TransitionSetListener {
    public TransitionSet transitionSet;
    public final Transition next;

    public TransitionSetListener() {
        this.next = null;
    }

    public TransitionSetListener(Transition next) {
        this.next = next;
    }

    public void onTransitionEnd(Transition transition) {
        // Stays attached, whereas androidx's sequence listener removes itself after starting the
        // next one.
        if (next != null) {
            next.runAnimators();
        } else if (transitionSet != null && --transitionSet.childCount == 0) {
            transitionSet.onEnd();
        }
    }
}
