// Stand-in for Material's CornerSize as the state-list and path builder read it.
package unnamed;

import android.graphics.RectF;

public abstract class StateDrawable {
    public abstract float getCornerSize(RectF bounds);
}
