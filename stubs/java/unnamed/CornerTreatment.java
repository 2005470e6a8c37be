// Stand-in for two library helpers R8 merged: Material's CornerTreatment (a square corner path)
// and the payment SDK's string helpers (empty check, report encoding).
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CornerTreatment {
    public void computeCornerPath(ShapePath shapePath, float interpolation, float radius) {
        shapePath.reset(0.0f, radius * interpolation, 180.0f, 90.0f);
        shapePath.lineTo(0.0f, 0.0f);
        shapePath.lineTo(radius * interpolation, 0.0f);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
