// Stand-in for emoji2's DefaultGlyphChecker: asks a Paint whether it can draw the text.
package unnamed;

import android.graphics.Paint;

public class GlyphChecker {
    public static final ThreadLocal sStringBuilder = new ThreadLocal();
    public final Paint paint = new Paint();
}
