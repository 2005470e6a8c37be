// Stand-in for the Alipay SDK's crash report helper (com.alipay.sdk internal): logs only.
package unnamed;

import android.app.Activity;
import android.util.Log;

public final class CrashReporter {
    public static void reportActivityCrash(ConfigHolder2 config, Activity activity, String where) {
        Log.w("mspl", "activity crash: " + where + " " + activity);
    }
}
