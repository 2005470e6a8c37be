/*
 * Passes the ready flag to the wrapped listener through the activity's runOnUiThread, which runs
 * it at once when already on the UI thread and posts it otherwise.
 */
package unnamed;

import bravitra.winwintech.cn.ArticleDetailActivity;

/** Wraps a DownloadListener so its answer, given on any thread, arrives on the UI thread. */
public final class VoicePrepareCallback implements DownloadListener {
    public final ArticleDetailActivity activity;
    public final DownloadListener listener;

    public VoicePrepareCallback(ArticleDetailActivity activity, DownloadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onResult(boolean ready) {
        activity.runOnUiThread(() -> listener.onResult(ready));
    }
}
