// Stand-in for Material's shadow operations grouped with their transform.
package unnamed;

import android.graphics.Matrix;

import java.util.ArrayList;

public final class ShadowOperationGroup extends ShadowOperation {
    public ShadowOperationGroup(ArrayList operations, Matrix matrix) {
    }
}
