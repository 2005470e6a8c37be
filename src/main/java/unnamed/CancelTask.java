/*
 * Ties cancellation of an HttpCall to TaskHandle disposal: disposing this handle cancels the
 * wrapped call.
 */
package unnamed;

public final class CancelTask extends TaskHandle {
    public final HttpCall task;

    public CancelTask(HttpCall task) {
        this.task = task;
    }

    @Override
    public final void onDispose() {
        this.task.cancel();
    }
}
