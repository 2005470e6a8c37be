// Stand-in for androidx.lifecycle.LifecycleOwner.
package unnamed;

public interface LifecycleHolder {
    androidx.lifecycle.LifecycleRegistry getLifecycle();
}
