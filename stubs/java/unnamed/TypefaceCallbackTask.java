// Stand-in for the font callback's success runnable: hands the typeface to the handler.
package unnamed;

import android.graphics.Typeface;

public final class TypefaceCallbackTask implements Runnable {
    public final ResponseHandler handler;
    public final Typeface typeface;
    public final int kind;

    public TypefaceCallbackTask(ResponseHandler handler, Typeface typeface, int kind, boolean unused) {
        this.handler = handler;
        this.typeface = typeface;
        this.kind = kind;
    }

    @Override
    public void run() {
        handler.typeface = typeface;
    }
}
