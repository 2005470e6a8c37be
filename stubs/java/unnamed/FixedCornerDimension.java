// Stand-in for Material's AbsoluteCornerSize.
package unnamed;

import android.graphics.RectF;

public class FixedCornerDimension extends CornerDimension {
    public final float size;

    public FixedCornerDimension(float size) {
        this.size = size;
    }

    @Override
    public float getSize(RectF bounds) {
        return size;
    }

    @Override
    public String toString() {
        return size + "px";
    }
}
