// Stand-in for androidx.core WindowInsetsCompat.Impl20+: holds the platform WindowInsets.
package unnamed;

import android.view.WindowInsets;

public class PlatformInsetsImpl extends InsetsImpl {
    public final WindowInsetsHolder holder;

    public PlatformInsetsImpl(WindowInsetsHolder holder, WindowInsets windowInsets) {
        this.holder = holder;
        this.insets = windowInsets;
    }
}
