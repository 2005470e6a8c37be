// Stand-in for Material's layout-direction check and MaterialResources.getColorStateList.
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public final class ResourceUtils {
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Ignores context, while Material resolves a resource id through AppCompatResources first.
     */
    public static ColorStateList getColorAttr(Context context, ResourceHolder attributes, int index) {
        return attributes.getColorStateList(index);
    }
}
