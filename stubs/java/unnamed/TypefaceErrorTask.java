// Stand-in for the font callback's failure runnable: hands the error code to the handler.
package unnamed;

public final class TypefaceErrorTask implements Runnable {
    public final int reason;
    public final int kind;
    public final ResponseHandler handler;

    public TypefaceErrorTask(int reason, int kind, ResponseHandler handler) {
        this.reason = reason;
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.error = reason;
    }
}
