/*
 * Process-wide lifecycle source, shared through INSTANCE, that reports application state through
 * one LifecycleRegistry. It counts activity resumes, and only the first resume in a run of resumes
 * acts on the registry or on the handler. The handler field must be set before a second-or-later
 * first resume, because that path dereferences it.
 */
package unnamed;

import android.os.Handler;

public final class AppLifecycleOwner implements LifecycleHolder {
    public static final AppLifecycleOwner INSTANCE = new AppLifecycleOwner();

    /**
     * Number of activityResumed calls seen; only the step from zero to one triggers any work.
     */
    public int resumedCounter;
    public int startedCounter;
    public boolean firstResume = true;
    public boolean firstStart = true;
    public Handler handler;
    public final androidx.lifecycle.LifecycleRegistry registry = new androidx.lifecycle.LifecycleRegistry(this);
    public final DelayedPause delayedPause = new DelayedPause(20, this);
    public final ResponseHandler delayedStop = new ResponseHandler(5, this);

    /**
     * On the very first resume it dispatches ON_RESUME. On later transitions to one it removes any
     * delayedPause callback still queued on handler, so that callback does not run once an
     * activity is resumed again.
     */
    public final void activityResumed() {
        ++this.resumedCounter;
        if (this.resumedCounter == 1) {
            if (this.firstResume) {
                this.registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
                this.firstResume = false;
            } else {
                Handler handler = this.handler;
                // Acts as a null check: it throws if handler was never assigned.
                handler.getClass();
                handler.removeCallbacks(this.delayedPause);
            }
        }
    }

    @Override
    public final androidx.lifecycle.LifecycleRegistry getLifecycle() {
        return this.registry;
    }
}
