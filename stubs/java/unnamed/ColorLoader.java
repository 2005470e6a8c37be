// Stand-in for AppCompatResources.getColorStateList.
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public final class ColorLoader {
    public static ColorStateList loadColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
