/*
 * Draws the inherited shape everywhere except inside a clip rectangle kept in a ClipState. When
 * that rectangle is empty it draws normally. setClipBounds changes the rectangle and redraws only
 * when a coordinate differs.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class RectClipDrawable extends ShapeDrawableBase {

    public static final int DEFAULT_VALUE = 0;

    public ClipState clipState;

    @Override
    public final void drawShape(Canvas canvas) {
        if (this.clipState.clipBounds.isEmpty()) {
            super.drawShape(canvas);
            return;
        }
        // The save and restore pair keeps the excluded area from affecting anything drawn later on
        // the same canvas.
        canvas.save();
        ClipState currentState = this.clipState;
        // Both branches remove the rectangle from the drawable area. API O and later use the
        // clip-out helper, and older versions use a DIFFERENCE clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CompatHelper.clipOutRect(canvas, currentState.clipBounds);
        } else {
            canvas.clipRect(currentState.clipBounds, Region.Op.DIFFERENCE);
        }
        super.drawShape(canvas);
        canvas.restore();
    }

    @Override
    public final Drawable mutate() {
        // Replaces the state with a new ClipState built from the current one, before later bound
        // changes are made.
        this.clipState = new ClipState(this.clipState);
        return this;
    }

    public final void setClipBounds(float left, float top, float right, float bottom) {
        RectF rectF = this.clipState.clipBounds;
        if (left != rectF.left || top != rectF.top || right != rectF.right || bottom != rectF.bottom) {
            rectF.set(left, top, right, bottom);
            invalidateSelf();
        }
    }

    public RectClipDrawable(ShapeDrawableState shapeState) {
        super(shapeState);
    }
}
