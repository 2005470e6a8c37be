// Stand-in for the font request result (androidx.core FontRequestWorker.TypefaceResult).
package unnamed;

import android.graphics.Typeface;

public final class TypefaceResult {
    public Typeface typeface;
    public int status;
}
