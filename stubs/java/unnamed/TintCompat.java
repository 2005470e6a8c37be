// Stand-in for AppCompat's ResourceManagerInternal.tintDrawable.
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class TintCompat {
    public static void apply(Drawable drawable, TintInfo tint, int[] state) {
        // Skips AppCompat's mutate check and its cached filters.
        if (tint.hasTintList || tint.hasTintMode) {
            PorterDuff.Mode mode = tint.hasTintMode ? tint.tintMode : PorterDuff.Mode.SRC_IN;
            if (tint.hasTintList && tint.tintList != null && mode != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(tint.tintList.getColorForState(state, 0), mode));
            } else {
                drawable.setColorFilter(null);
            }
        } else {
            drawable.clearColorFilter();
        }
    }
}
