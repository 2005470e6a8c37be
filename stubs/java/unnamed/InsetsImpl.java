// Stand-in for androidx.core WindowInsetsCompat.Impl: the platform insets it wraps.
package unnamed;

import android.view.WindowInsets;

import java.util.Objects;

public class InsetsImpl {
    public WindowInsets insets;
    public Object stableInsets;
    public Object extra;

    /**
     * Returns null, while WindowInsetsCompat.Impl returns its host insets.
     */
    public WindowInsetsHolder consumeDisplayCutout() {
        return null;
    }

    public DisplayCutoutHolder getDisplayCutoutCompat() {
        return null;
    }

    public static boolean extrasEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
