// Stand-in for the Alipay SDK's event statistics (com.alipay.sdk internal): logs only.
package unnamed;

import android.util.Log;

public final class EventLogger {
    public static void logEvent(ConfigHolder2 config, String type, String name, String value) {
        Log.i("mspl", type + " " + name + " " + value);
    }

    public static void logError(ConfigHolder2 config, String type, String name, Throwable error) {
        Log.w("mspl", type + " " + name, error);
    }
}
