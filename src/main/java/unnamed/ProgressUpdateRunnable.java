/*
 * Runs on the UI thread with byte counts taken from a download callback, and updates the sound
 * library's progress only if that download is still the pending one.
 */
package unnamed;

import bravitra.winwintech.cn.SoundLibraryActivity;

/** Shows the bytes of the pending download (ResultDispatcher kind 12) as a percentage. */
public final class ProgressUpdateRunnable implements Runnable {
    public final ResultDispatcher request;
    public final long total;
    public final SoundItem item;
    public final long downloaded;

    public ProgressUpdateRunnable(ResultDispatcher request, long total, SoundItem item, long downloaded) {
        this.request = request;
        this.total = total;
        this.item = item;
        this.downloaded = downloaded;
    }

    @Override
    public final void run() {
        SoundLibraryActivity activity = (SoundLibraryActivity) request.context;
        // A stale update is dropped if another URL is now pending or the progress runnable has
        // been cleared.
        if (!item.resolvedAudioUrl.equals(activity.pendingDownloadUrl) || activity.progressRunnable == null) {
            return;
        }
        // Multiplying before dividing, in long, keeps precision: 512000 of 2048000 bytes gives
        // 51200000 / 2048000 = 25.
        int percent = (int) (downloaded * 100L / total);
        activity.progressPercent = percent;
        // Both fields get the same percent, so the preview and the cache display agree.
        activity.cachePercent = percent;
        activity.downloadProgressText.setText(activity.getString(bravitra.winwintech.cn.R.string.download_progress_size, percent,
                SoundLibraryActivity.formatSize(activity, downloaded), SoundLibraryActivity.formatSize(activity, total)));
        activity.updatePreview();
    }
}
