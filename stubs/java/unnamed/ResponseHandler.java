// Stand-in for the library's small callback runnable (process lifecycle delayed stop; font
// request callback holder).
package unnamed;

public final class ResponseHandler implements Runnable {
    public final Object target;

    public ResponseHandler(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        if (target instanceof AppLifecycleOwner) {
            AppLifecycleOwner owner = (AppLifecycleOwner) target;
            // Only the stop step; ProcessLifecycleOwner's delayed runnable dispatches ON_PAUSE
            // first when nothing is resumed.
            if (owner.startedCounter == 0) {
                owner.firstStart = true;
                owner.registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
            }
        }
    }
}
