// Stand-in for Material's MaterialResources.getColorStateList(context, array, index).
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public final class ColorResolver {
    public static ColorStateList resolveColorList(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int id = array.getResourceId(index, 0);
            if (id != 0) {
                ColorStateList list = ColorLoader.loadColorStateList(context, id);
                if (list != null) return list;
            }
        }
        return array.getColorStateList(index);
    }
}
