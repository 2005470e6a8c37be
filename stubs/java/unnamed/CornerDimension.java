// Stand-in for Material's CornerSize: the corner size for given bounds.
package unnamed;

import android.graphics.RectF;

public abstract class CornerDimension {
    public abstract float getSize(RectF bounds);
}
