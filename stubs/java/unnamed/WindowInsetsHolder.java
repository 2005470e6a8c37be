// Stand-in for androidx.core WindowInsetsCompat.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsHolder {
    /**
     * Drops the insets, whereas WindowInsetsCompat wraps and returns them.
     */
    public WindowInsetsHolder(WindowInsets insets) {
    }

    public static WindowInsetsHolder wrap(View view, WindowInsets insets) {
        return new WindowInsetsHolder(insets);
    }
}
