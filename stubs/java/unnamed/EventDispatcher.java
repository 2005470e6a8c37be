// Stand-in for the library's dispatcher that hands a registered entry to a receiver by broadcast.
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class EventDispatcher {
    public static void dispatch(Context context, Object entry, String action) {
        if (context == null || entry == null || action == null) return;
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
