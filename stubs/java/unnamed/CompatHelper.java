// Stand-in for the API-level helper outlines R8 merged into one class (ApiNNImpl methods of the
// support library): the playback notification channel, audio focus requests and clipOutRect.
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Canvas;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class CompatHelper {
    public static NotificationChannel createPlaybackChannel() {
        return new NotificationChannel("playback_channel", "播放控制", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("朗读播放的控制通知");
    }

    public static void setChannelShowBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void setChannelSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    /** Class-verification outline of the API 26 audio focus path; nothing to prepare. */
    public static void prepareAudioFocus() {
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    public static int requestAudioFocus(AudioManager audioManager, AudioFocusRequest request) {
        return audioManager.requestAudioFocus(request);
    }

    public static int abandonAudioFocusRequest(AudioManager audioManager, AudioFocusRequest request) {
        return audioManager.abandonAudioFocusRequest(request);
    }

    public static void clipOutRect(Canvas canvas, android.graphics.RectF rect) {
        canvas.clipOutRect(rect);
    }
}
