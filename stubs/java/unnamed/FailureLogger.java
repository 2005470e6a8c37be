// Stand-in for the libraries' failure helpers; here each failure is only logged.
package unnamed;

import android.util.Log;

public final class FailureLogger {
    public static void fail(String message) { Log.e("FailureLogger", message); }

    public static void error(String message) { Log.e("FailureLogger", message); }

    public static void invalidArgument(String message) { Log.e("FailureLogger", message); }

    public static void unreachable() { Log.e("FailureLogger", "unreachable"); }
}
