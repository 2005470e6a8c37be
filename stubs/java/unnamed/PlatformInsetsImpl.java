// Stand-in for androidx.core WindowInsetsCompat.Impl20+: holds the platform WindowInsets.
package unnamed;

import android.view.WindowInsets;

public class PlatformInsetsImpl extends InsetsImpl {
    public PlatformInsetsImpl(WindowInsetsHolder holder, WindowInsets windowInsets) {
        this.insets = windowInsets;
    }
}
