// Stand-in for androidx.lifecycle.LifecycleRegistry: takes the lifecycle events
// (the app registers no observers).
package androidx.lifecycle;

public class LifecycleRegistry {
    public LifecycleRegistry(Object owner) {
    }

    /**
     * Empty in this stub; the library updates its state and notifies observers.
     */
    public void handleLifecycleEvent(unnamed.LifecycleEvent event) {
    }
}
