// Stand-in for library helpers R8 merged into one abstract class: the activity-result contract
// base (parseResult), Material's corner-family factory, the API 26 receiver registration, the
// payment SDK's signature hash, and two no-op view hooks.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;

import java.security.MessageDigest;

public abstract class ActivityErrorHandler {
    public abstract Object parseResult(int resultCode, Intent intent);

    /**
     * Ignores cornerFamily, so cut corners come out rounded; Material's factory gives a cut
     * treatment for the cut family.
     */
    public static CornerStyle createCornerStyle(int cornerFamily) {
        return new RoundedCornerStyle();
    }

    public static void registerReceiverApi26(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, null, null);
    }

    public static String computeHash(ConfigHolder2 config, byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void applyVolume(int value) {
    }

    public void applyStatusText(Typeface typeface) {
    }
}
