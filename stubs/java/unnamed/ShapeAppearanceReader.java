// Stand-in for Material's ShapeAppearanceModel.getCornerSize(TypedArray, index, default).
package unnamed;

import android.content.res.TypedArray;
import android.util.TypedValue;

public final class ShapeAppearanceReader {
    public static StateDrawable readCornerSize(TypedArray a, int index, StateDrawable defaultValue) {
        TypedValue value = index < a.length() ? a.peekValue(index) : null;
        // Fraction values fall back to the default, while Material reads them as relative corner
        // sizes.
        if (value != null && value.type == TypedValue.TYPE_DIMENSION) {
            return new FixedCornerSize(TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
        }
        return defaultValue;
    }
}
