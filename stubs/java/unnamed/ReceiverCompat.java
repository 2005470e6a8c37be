// Stand-in for the compat library's receiver helper: the permission that keeps a dynamic receiver
// private to the app (ContextCompat's DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION).
package unnamed;

import android.content.Context;

public final class ReceiverCompat {
    public static String receiverPermission(Context context) {
        // Builds the name without checking that the app holds it; ContextCompat throws when it
        // does not.
        return context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    }
}
