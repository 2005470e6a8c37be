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
    public final boolean showProgress;
    public final Toast toast;
    public final int segmentIndex;
    public final long seekPosition;
    public final int sentenceIndex;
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
        synchronized (url.intern()) {
            path = cache.getCachedPath(url);
            if (path.isEmpty() && cache.download(url, this)) {
                path = cache.getCachedPath(url);
            }
        }
        String cachedPath = path;
        activity.runOnUiThread(() -> finish(cachedPath));
    }

    public final void finish(String cachedPath) {
        ArticleDetailActivity a = this.activity;
        if (showProgress) {
            synchronized (a.dialogLock) {
                if (a.progressTicker != null) {
                    a.uiHandler.removeCallbacks(a.progressTicker);
                }
                if (a.progressDialog != null && a.progressDialog.isShowing()) {
                    a.progressDialog.dismiss();
                }
            }
        }
        if (toast != null) {
            toast.cancel();
        }
        boolean cached = !cachedPath.isEmpty();
        if (cached && segmentIndex < a.localAudioPaths.size()) {
            a.localAudioPaths.set(segmentIndex, cachedPath);
        }
        // Reading was stopped or left while the file downloaded.
        if (!a.audioSegmentMode || a.isDestroyed()) return;
        a.prepareAudioPlayer(segmentIndex, cached ? cachedPath : url, seekPosition, sentenceIndex);
    }

    @Override
    public final void onProgress(long downloaded, long total) {
        if (!showProgress) return;
        int percent = (int) (downloaded * 100 / total);
        if (percent == lastPercent) return;
        lastPercent = percent;
        ArticleDetailActivity a = this.activity;
        a.runOnUiThread(() -> {
            synchronized (a.dialogLock) {
                if (a.downloadProgressBar != null) {
                    a.downloadProgressBar.setIndeterminate(false);
                    a.downloadProgressBar.setProgress(percent);
                }
                if (a.downloadDetailView != null) {
                    a.downloadDetailView.setText(ArticleDetailActivity.formatFileSize(downloaded) + " / "
                            + ArticleDetailActivity.formatFileSize(total) + " (" + percent + "%)");
                }
            }
        });
    }

    @Override
    public final void onComplete(boolean ok) {
    }
}
