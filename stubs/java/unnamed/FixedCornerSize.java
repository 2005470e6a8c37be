// Stand-in for Material's AbsoluteCornerSize (state-list flavour).
package unnamed;

import android.graphics.RectF;

public final class FixedCornerSize extends StateDrawable {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size;
    }
}
