// Stand-in for library helpers: OkHttp's HttpMethod.permitsRequestBody and Material's tint-mode parsing.
package unnamed;

import android.graphics.PorterDuff;

public final class FileUtils {
    /** Whether a request with this method may carry a body. */
    public static boolean permitsRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
        return DrawableUtils.parseTintMode(value, defaultMode);
    }
}
