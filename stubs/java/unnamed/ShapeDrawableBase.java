// Stand-in for the Material shape drawable: fills its bounds and draws the shape.
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ShapeDrawableBase extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeDrawableBase(ShapeDrawableState state) {
    }

    /**
     * Fills the plain bounds rectangle, while MaterialShapeDrawable draws its shape path with
     * corners and shadow.
     */
    public void drawShape(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void draw(Canvas canvas) {
        drawShape(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
