// Stand-in for ResourcesCompat.FontCallback.
package unnamed;

import android.graphics.Typeface;

/**
 * Both hooks are empty defaults here, while in ResourcesCompat.FontCallback they are abstract.
 */
public abstract class FontCallback {
    public void onFontRetrieved(Typeface typeface) {
    }

    public void onFontRetrievalFailed(int reason) {
    }
}
