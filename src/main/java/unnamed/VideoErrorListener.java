/*
 * Logs the player's error codes under the VideoGuideActivity tag.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

/** The guide video's errors are logged and handled here, so no system error dialog appears. */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        Log.e("VideoGuideActivity", "video error what=" + what + " extra=" + extra);
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener.
        return true;
    }
}
