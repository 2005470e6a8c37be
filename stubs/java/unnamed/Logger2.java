// Stand-in for the libraries' failure helpers; here each failure is only logged.
package unnamed;

import android.util.Log;

public final class Logger2 {
    public static void j(String message) { Log.e("Logger2", message); }

    public static void f(String message) { Log.e("Logger2", message); }

    public static void fail(String message) { Log.e("Logger2", message); }

    public static void error(String message) { Log.e("Logger2", message); }

    public static void invalidArgument(String message) { Log.e("Logger2", message); }

    public static void unreachable() { Log.e("Logger2", "unreachable"); }
}
