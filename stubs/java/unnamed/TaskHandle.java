// Stand-in for a disposable task handle (kotlinx coroutines DisposableHandle-like).
package unnamed;

public abstract class TaskHandle {
    public abstract void onDispose();
}
