// Stand-in for Material's RelativeCornerSize: a fraction of the shorter side.
package unnamed;

import android.graphics.RectF;

public class FractionCornerDimension extends CornerDimension {
    public final float percent;

    public FractionCornerDimension(float percent) {
        this.percent = percent;
    }

    @Override
    public float getSize(RectF bounds) {
        return percent * Math.min(bounds.width(), bounds.height());
    }

    @Override
    public String toString() {
        return (int) (percent * 100) + "%";
    }
}
