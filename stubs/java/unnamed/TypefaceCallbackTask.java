// Stand-in for the font callback's success runnable (nothing in the app waits for the font).
package unnamed;

import android.graphics.Typeface;

public final class TypefaceCallbackTask implements Runnable {
    public TypefaceCallbackTask(ResponseHandler handler, Typeface typeface, int kind, boolean unused) {
    }

    /**
     * Does nothing, whereas androidx hands the typeface to the font callback.
     */
    @Override
    public void run() {
    }
}
