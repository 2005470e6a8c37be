// Stand-in for the Alipay SDK's result poster (com.alipay.sdk internal): hands the job's result to its callback.
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final ResultCallback callback;
    public final Object result;

    public DispatchRunnable(ResultCallback callback, Object result, int kind, boolean unused) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.onResult(this.result);
        }
    }
}
