/*
 * Runnable posted when a sound download finishes; it updates SoundLibraryActivity for that sound
 * and then plays it or reports the failure.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import bravitra.winwintech.cn.SoundLibraryActivity;

public final class DownloadCompleteTask implements Runnable {
    public final ResultDispatcher request;
    public final SoundItem sound;
    public final boolean succeeded;

    public DownloadCompleteTask(ResultDispatcher request, SoundItem sound, boolean succeeded) {
        this.request = request;
        this.sound = sound;
        this.succeeded = succeeded;
    }

    @Override
    public final void run() {
        SoundItem item = sound;
        String targetUrl = item.resolvedAudioUrl;
        SoundLibraryActivity activity = (SoundLibraryActivity) request.context;

        String pendingUrl = activity.pendingDownloadUrl;
        // A result whose URL no longer matches the activity's pending download is ignored
        // entirely, so a stale download cannot reset the screen or start playback.
        if (!targetUrl.equals(pendingUrl)) {
            return;
        }

        activity.caching = false;
        activity.downloadOverlay.setVisibility(View.GONE);
        activity.cancelProgressUpdates();
        activity.updatePreview();
        activity.syncSelection();

        if (succeeded) {
            String localPath = activity.downloadManager.getCachedPath(item.resolvedAudioUrl);
            // An empty cached path falls back to playing the remote URL directly.
            if (localPath.isEmpty()) {
                localPath = item.resolvedAudioUrl;
            }
            activity.startPlayback(localPath, item.volume);
        } else {
            Toast.makeText(activity, "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }

        // busy is cleared after both success and failure, but not when the result was stale.
        activity.busy = false;
    }
}
