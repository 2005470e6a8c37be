// Stand-in for the Material shadow renderer (paint used for shadows).
package unnamed;

import android.graphics.Paint;

public class ShadowRenderer {
    public final Paint shadowPaint = new Paint();
}
