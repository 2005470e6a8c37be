/*
 * Adds display cutout support to the platform insets wrapper. Consuming the cutout returns a new
 * holder around the platform result, and the cutout is exposed wrapped in a DisplayCutoutHolder.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutWindowInsets extends PlatformInsetsImpl {
    public DisplayCutoutWindowInsets(WindowInsetsHolder holder, WindowInsets windowInsets) {
        super(holder, windowInsets);
    }

    @Override
    public WindowInsetsHolder consumeDisplayCutout() {
        return WindowInsetsHolder.wrap(null, this.insets.consumeDisplayCutout());
    }

    @Override
    public DisplayCutoutHolder getDisplayCutoutCompat() {
        DisplayCutout displayCutout = this.insets.getDisplayCutout();
        // Without a cutout the method returns null, not an empty holder.
        if (displayCutout == null) {
            return null;
        }
        return new DisplayCutoutHolder(displayCutout);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayCutoutWindowInsets)) {
            return false;
        }
        InsetsImpl other = (DisplayCutoutWindowInsets) obj;
        if (!Objects.equals(this.insets, other.insets) || !Objects.equals(this.stableInsets, other.stableInsets) || !InsetsImpl.extrasEqual(this.extra, other.extra)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the platform insets are hashed, which still agrees with equals because equal
        // objects always have equal insets.
        return this.insets.hashCode();
    }
}
