// Stand-in for AppCompatResources.getDrawable.
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableResolver {
    public static Drawable resolveDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
