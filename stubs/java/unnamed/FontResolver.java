// Stand-in for ResourcesCompat's font loading: a font resource through the platform resources.
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.FontsContract;
import android.util.TypedValue;

public final class FontResolver {
    public static final ThreadLocal sTempValue = new ThreadLocal();

    public static Typeface loadFont(Context context, int id, TypedValue value, int style, FontCallback callback,
            boolean isRequestFromLayoutInflator, boolean isCachedOnly) {
        Typeface typeface;
        try {
            typeface = context.getResources().getFont(id);
        } catch (RuntimeException e) {
            typeface = null;
        }
        // Calls the callback at once on this thread, while ResourcesCompat posts it through a
        // handler.
        if (callback != null) {
            if (typeface != null) callback.onFontRetrieved(typeface);
            else callback.onFontRetrievalFailed(FontsContract.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
        return typeface;
    }
}
