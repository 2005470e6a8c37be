// Stand-in for androidx.transition.Transition.EpicenterCallback.
package unnamed;

public interface TargetCallback {
}
