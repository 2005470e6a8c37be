// Stand-in for the process lifecycle owner's delayed pause runnable: after the last activity
// paused, the process counts as paused.
package unnamed;

public final class DelayedPause implements Runnable {
    public final AppLifecycleOwner owner;

    public DelayedPause(int kind, AppLifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Sends no ON_STOP afterwards, unlike ProcessLifecycleOwner's runnable.
        if (owner.resumedCounter == 0) {
            owner.firstResume = true;
            owner.registry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
        }
    }
}
