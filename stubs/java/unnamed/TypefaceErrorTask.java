// Stand-in for the font callback's failure runnable (nothing in the app waits for the font).
package unnamed;

public final class TypefaceErrorTask implements Runnable {
    public TypefaceErrorTask(int reason, int kind, ResponseHandler handler) {
    }

    /**
     * Does nothing, whereas androidx reports the failure reason to the callback.
     */
    @Override
    public void run() {
    }
}
