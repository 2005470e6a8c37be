// Stand-in for androidx.tracing.Trace (section tracing).
package unnamed;

import android.os.Trace;

public final class ErrorReporter {
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }

    public static void begin(String name) {
        // Names over 127 chars throw here, while androidx.tracing truncates them.
        Trace.beginSection(name);
    }

    public static void report(Throwable e) {
        android.util.Log.e("ErrorReporter", "unhandled", e);
    }
}
