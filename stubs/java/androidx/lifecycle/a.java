// Stand-in for androidx.lifecycle.LifecycleRegistry (R8 name "a"): keeps the current state
// reached by the handled events.
package androidx.lifecycle;

public class a {
    public final Object owner;
    public unnamed.LifecycleEvent state;

    public a(Object owner) {
        this.owner = owner;
    }

    public void d(unnamed.LifecycleEvent event) {
        this.state = event;
    }
}
