// Stand-in for a node of the shape/shadow drawing tree.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class ShapeNode {
    public abstract void draw(Matrix matrix, ShadowRenderer renderer, int shadowElevation, Canvas canvas);
}
