// Stand-in for AppCompat's ThemeUtils check on a tinted view: nothing to verify here.
package unnamed;

import android.content.Context;
import android.view.View;

public final class ResourceTinter {
    public static void apply(View view, Context context) {
    }
}
