/*
 * Reacts to a MediaPlayer error in one of three ways picked by kind, and casts owner to the
 * activity class that kind expects, so a mismatched pair throws ClassCastException. Every branch
 * returns true, which tells MediaPlayer the error is handled, so it does not also call the
 * completion listener.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.SoundLibraryActivity;

/** Handles MediaPlayer errors for the owning activity; the kind selects the reaction. */
public final class MediaErrorListener implements MediaPlayer.OnErrorListener {

    public final int kind;
    public final BaseActivity owner;

    public MediaErrorListener(BaseActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        BaseActivity owner = this.owner;
        switch (kind) {
            // Kind 0 leaves the reaction to ActivityTask mode 5, run on the UI thread.
            case 0:
                ArticleDetailActivity articleDetailActivity = (ArticleDetailActivity) owner;
                articleDetailActivity.runOnUiThread(new ActivityTask(articleDetailActivity, 5));
                return true;
            case 1:
                ArticleDetailActivity playerOwner = (ArticleDetailActivity) owner;
                // Stop and release are guarded separately, so a failing stop still releases the
                // player before it leaves activePlayers.
                try {
                    mediaPlayer.stop();
                } catch (Exception ignored) {
                }
                try {
                    mediaPlayer.release();
                } catch (Exception ignored) {
                }
                playerOwner.activePlayers.remove(mediaPlayer);
                return true;
            default:
                // Any kind other than 0 and 1 lands here.
                SoundLibraryActivity soundLibraryActivity = (SoundLibraryActivity) owner;
                Log.e("SoundLibraryActivity", "MediaPlayer error: " + what + ", " + extra);
                soundLibraryActivity.playbackState = "stopped";
                soundLibraryActivity.updatePreview();
                soundLibraryActivity.syncSelection();
                Toast.makeText(soundLibraryActivity, "播放失败", Toast.LENGTH_SHORT).show();
                return true;
        }
    }
}
