// Stand-in for Material's ShapePath: start/end points of a corner or edge path made of lines,
// and the shadow operations gathered with it.
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public class ShapePath {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float endShadowAngle;
    public final ArrayList<float[]> points = new ArrayList<>();
    public final ArrayList<ShadowOperation> shadowOperations = new ArrayList<>();

    public void reset(float startX, float startY, float shadowStartAngle, float shadowSweepAngle) {
        this.startX = startX;
        this.startY = startY;
        this.endX = startX;
        this.endY = startY;
        this.endShadowAngle = (shadowStartAngle + shadowSweepAngle) % 360.0f;
        points.clear();
        shadowOperations.clear();
    }

    /**
     * Records no shadow operation, while Material's ShapePath.lineTo also adds a line shadow and
     * updates the current shadow angle.
     */
    public void lineTo(float x, float y) {
        points.add(new float[]{x, y});
        endX = x;
        endY = y;
    }

    public void applyToPath(Matrix transform, Path path) {
        for (float[] p : points) {
            float[] mapped = {p[0], p[1]};
            transform.mapPoints(mapped);
            path.lineTo(mapped[0], mapped[1]);
        }
    }

    public void connectShadow(float angle) {
        endShadowAngle = angle;
    }
}
