// Stand-in for androidx.core DisplayCutoutCompat.
package unnamed;

import android.view.DisplayCutout;

public final class DisplayCutoutHolder {
    public final DisplayCutout cutout;

    public DisplayCutoutHolder(DisplayCutout cutout) {
        this.cutout = cutout;
    }
}
