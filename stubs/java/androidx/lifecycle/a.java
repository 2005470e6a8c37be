// Stand-in for androidx.lifecycle.LifecycleRegistry (R8 name "a"): takes the lifecycle events
// (the app registers no observers).
package androidx.lifecycle;

public class a {
    public a(Object owner) {
    }

    public void d(unnamed.LifecycleEvent event) {
    }
}
