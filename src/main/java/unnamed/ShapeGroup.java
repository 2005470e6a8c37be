/*
 * A ShapeNode that draws each child ShapeNode in list order, passing every child the same shadow
 * renderer, elevation and canvas.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class ShapeGroup extends ShapeNode {
    /**
     * Raw list; every element must be a ShapeNode, or draw throws ClassCastException.
     */
    public final ArrayList children;
    public final Matrix matrix;

    public ShapeGroup(ArrayList children, Matrix matrix) {
        this.children = children;
        this.matrix = matrix;
    }

    @Override // unnamed.ShapeNode
    public final void draw(Matrix matrix, ShadowRenderer shadowRenderer, int shadowElevation, Canvas canvas) {
        ArrayList childList = this.children;
        // The size is read once, so elements added while drawing are skipped.
        int size = childList.size();
        int index = 0;
        while (index < size) {
            Object child = childList.get(index);
            index++;
            // Children are drawn with this group's own matrix, not the one passed in.
            ((ShapeNode) child).draw(this.matrix, shadowRenderer, shadowElevation, canvas);
        }
    }
}
