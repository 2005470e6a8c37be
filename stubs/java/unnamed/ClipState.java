// Stand-in for the clip drawable's constant state: the rectangle clipped out.
package unnamed;

import android.graphics.RectF;

public final class ClipState extends ShapeDrawableState {
    public final RectF clipBounds;

    public ClipState(ClipState other) {
        this.clipBounds = other != null ? new RectF(other.clipBounds) : new RectF();
    }
}
