// Stand-in for Material's MaterialAttributes.resolveOrThrow.
package unnamed;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeAttrs {
    public static TypedValue resolveThemeAttr(Context context, int attr, String component) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            // Gives the raw attr id, whereas Material's message gives its resource name.
            throw new IllegalArgumentException(component + " requires a value for the attribute " + attr);
        }
        return value;
    }
}
