// Stand-in for the Alipay SDK's logger (com.alipay.sdk internal).
package unnamed;

import android.util.Log;

public final class SdkLog {
    public static void error(Throwable error) {
        Log.e("mspl", "error", error);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
