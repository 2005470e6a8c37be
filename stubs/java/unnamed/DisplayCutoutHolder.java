// Stand-in for androidx.core DisplayCutoutCompat.
package unnamed;

import android.view.DisplayCutout;

public final class DisplayCutoutHolder {
    /**
     * Drops the cutout, while DisplayCutoutCompat keeps and wraps it.
     */
    public DisplayCutoutHolder(DisplayCutout cutout) {
    }
}
