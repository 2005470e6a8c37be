// Stand-in for library helpers: OkHttp's HttpMethod.permitsRequestBody and Material's tint-mode parsing.
package unnamed;

import android.graphics.PorterDuff;

public final class FileUtils {
    /** Whether a request with this method may carry a body. */
    public static boolean m(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3: return PorterDuff.Mode.SRC_OVER;
            case 5: return PorterDuff.Mode.SRC_IN;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 14: return PorterDuff.Mode.MULTIPLY;
            case 15: return PorterDuff.Mode.SCREEN;
            case 16: return PorterDuff.Mode.ADD;
            default: return defaultMode;
        }
    }
}
