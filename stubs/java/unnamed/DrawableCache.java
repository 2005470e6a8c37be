// Stand-in for AppCompat's AppCompatDrawableManager (singleton with its ResourceManagerInternal).
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableCache {
    public static DrawableCache instance;
    public final DrawableCache resourceManager = this;

    public static synchronized DrawableCache get() {
        if (instance == null) instance = new DrawableCache();
        return instance;
    }

    public Drawable loadDrawable(Context context, int id, boolean failIfNotKnown) {
        // Ignores failIfNotKnown and skips ResourceManagerInternal's tinting and caching.
        return context.getDrawable(id);
    }
}
