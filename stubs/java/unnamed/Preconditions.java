// Stand-in for two helpers R8 merged: TypedArrayUtils.obtainAttributes and the payment SDK's
// event log call.
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

public final class Preconditions {
    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        return theme == null ? res.obtainAttributes(set, attrs) : theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    public static void logEvent(ConfigHolder2 config, String category, String name, String detail) {
        Log.i("SdkEvent", category + "/" + name + ": " + detail);
    }
}
