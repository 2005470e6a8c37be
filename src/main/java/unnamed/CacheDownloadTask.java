/*
 * run executes on a worker thread: under a lock per URL it reuses the cached file or downloads
 * one, then hands the resulting path to finish on the UI thread. onProgress posts at most one
 * dialog update per whole percent. finish tears down the progress UI before deciding whether to
 * play, so the dialog closes even when playback no longer applies.
 */
package unnamed;

import android.widget.Toast;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * Worker-thread download of the segment playSegmentAudio is about to play. Progress goes to the
 * download dialog (download strategy); when done the dialog or toast goes away, the cached path is
 * stored in localAudioPaths and the segment is prepared from it. A failed download falls back to
 * streaming the URL.
 */
public final class CacheDownloadTask implements Runnable, AudioDownloadListener {
    public final ArticleDetailActivity activity;
    public final String url;
    /**
     * Only when true is the download dialog updated and closed by this task.
     */
    public final boolean showProgress;
    public final Toast toast;
    public final int segmentIndex;
    /**
     * seekPosition and sentenceIndex are passed on unchanged to prepareAudioPlayer.
     */
    public final long seekPosition;
    public final int sentenceIndex;
    /**
     * Starting at -1 lets the first report through, even one at 0%.
     */
    public int lastPercent = -1;

    public CacheDownloadTask(ArticleDetailActivity activity, String url, boolean showProgress, long totalBytes, Toast toast,
            int segmentIndex, long seekPosition, int sentenceIndex) {
        this.activity = activity;
        this.url = url;
        this.showProgress = showProgress;
        this.toast = toast;
        this.segmentIndex = segmentIndex;
        this.seekPosition = seekPosition;
        this.sentenceIndex = sentenceIndex;
    }

    @Override
    public final void run() {
        AudioCacheManager cache = activity.audioCache;
        String path;
        // intern gives one shared String for equal URLs, so two tasks for the same URL run one
        // after the other, and the second finds the first one's file instead of downloading it
        // again.
        synchronized (url.intern()) {
            path = cache.getCachedPath(url);
            // download returns true on success, and the cached path is then read again; a false
            // result leaves path empty.
            if (path.isEmpty() && cache.download(url, this)) {
                path = cache.getCachedPath(url);
            }
        }
        String cachedPath = path;
        // The lambda needs an effectively final copy of the path.
        activity.runOnUiThread(() -> finish(cachedPath));
    }

    public final void finish(String cachedPath) {
        ArticleDetailActivity activity = this.activity;
        if (showProgress) {
            // dialogLock is shared with the updates posted by onProgress, so no update touches the
            // dialog while it is being dismissed.
            synchronized (activity.dialogLock) {
                // The ticker is removed first so it cannot update the dialog after dismissal.
                if (activity.progressTicker != null) {
                    activity.uiHandler.removeCallbacks(activity.progressTicker);
                }
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
        }
        if (toast != null) {
            toast.cancel();
        }
        // An empty path means no file was cached.
        boolean cached = !cachedPath.isEmpty();
        // The index is checked against the size, because set throws past the end of the list.
        if (cached && segmentIndex < activity.localAudioPaths.size()) {
            activity.localAudioPaths.set(segmentIndex, cachedPath);
        }
        // Reading was stopped or left while the file downloaded.
        if (!activity.audioSegmentMode || activity.isDestroyed()) return;
        // Without a cached file, playback streams the URL instead; the seek position and sentence
        // are kept either way.
        activity.prepareAudioPlayer(segmentIndex, cached ? cachedPath : url, seekPosition, sentenceIndex);
    }

    @Override
    public final void onProgress(long downloaded, long total) {
        if (!showProgress) return;
        // Whole percent, e.g. 3 MB of 12 MB gives 25.
        int percent = (int) (downloaded * 100 / total);
        // Repeated values are skipped, so the UI thread is not sent a post for every chunk.
        if (percent == lastPercent) return;
        lastPercent = percent;
        ArticleDetailActivity activity = this.activity;
        activity.runOnUiThread(() -> {
            synchronized (activity.dialogLock) {
                if (activity.downloadProgressBar != null) {
                    // The bar leaves indeterminate mode once real numbers arrive.
                    activity.downloadProgressBar.setIndeterminate(false);
                    activity.downloadProgressBar.setProgress(percent);
                }
                if (activity.downloadDetailView != null) {
                    activity.downloadDetailView.setText(ArticleDetailActivity.formatFileSize(downloaded) + " / "
                            + ArticleDetailActivity.formatFileSize(total) + " (" + percent + "%)");
                }
            }
        });
    }

    @Override
    public final void onComplete(boolean ok) {
    }
}
