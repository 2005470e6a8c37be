/*
 * Download listener and UI runnable in one. The download calls onProgress and onComplete, which
 * only record values in volatile fields and post this object to the UI thread. run then applies
 * them to the sound library screen, but only while this sound is still the current one.
 */
package unnamed;

import android.widget.Toast;

import bravitra.winwintech.cn.SoundLibraryActivity;

/**
 * Caches a sound that already streams: progress shows in the preview bar while the sound is the
 * current one, and completion ends the caching state.
 */
public final class BackgroundDownloadCallback implements AudioDownloadListener, Runnable {
    public final SoundLibraryActivity activity;
    public final SoundItem sound;
    /**
     * Volatile because the download side writes these fields and run reads them on the UI thread.
     */
    public volatile int percent;
    public volatile boolean finished;
    public volatile boolean succeeded;

    public BackgroundDownloadCallback(SoundLibraryActivity activity, SoundItem sound) {
        this.activity = activity;
        this.sound = sound;
    }

    @Override
    public final void onProgress(long downloaded, long total) {
        // Example: 512 of 2048 bytes gives 25.
        percent = (int) (downloaded * 100L / total);
        activity.runOnUiThread(this);
    }

    @Override
    public final void onComplete(boolean ok) {
        succeeded = ok;
        finished = true;
        activity.runOnUiThread(this);
    }

    @Override
    public final void run() {
        SoundItem current = activity.currentSound;
        // Reports for a sound that is no longer current are dropped, so they cannot overwrite
        // another sound's preview bar.
        if (current == null || current.id != sound.id) {
            return;
        }
        if (finished) {
            activity.caching = false;
            if (!succeeded) {
                Toast.makeText(activity, "\u7f13\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        } else if (activity.caching) {
            activity.cachePercent = percent;
        }
        activity.updatePreview();
    }
}
