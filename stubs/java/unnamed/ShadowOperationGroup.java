// Stand-in for Material's shadow operations grouped with their transform.
package unnamed;

import android.graphics.Matrix;

import java.util.ArrayList;

public final class ShadowOperationGroup extends ShadowOperation {
    public final ArrayList operations;
    public final Matrix matrix;

    public ShadowOperationGroup(ArrayList operations, Matrix matrix) {
        this.operations = operations;
        this.matrix = matrix;
    }
}
