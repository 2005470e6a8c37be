/*
 * Opens or refreshes the download progress dialog of an article screen, then starts a ticker that
 * animates its title. It does this under the activity's dialog lock and skips activities that are
 * finishing or destroyed. It fills the title, clears the detail line and resets the bar. If no
 * dialog is showing, it builds a non-cancelable dialog from the layout, looks up its three views
 * again and fills them the same way. Finally it replaces any pending ticker with a new
 * DeferredAction, posted after 500 ms.
 */
package unnamed;

import android.view.View;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.R;

public final class DownloadProgressUpdater implements Runnable {
    public final String message;
    public final ArticleDetailActivity activity;
    public final long sizeBytes;

    public DownloadProgressUpdater(ArticleDetailActivity activity, long sizeBytes, String message) {
        this.sizeBytes = sizeBytes;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArticleDetailActivity articleActivity = this.activity;
        // The step counter sits in a one-element array so the ticker can share it and change it in
        // place; the four suffixes are handed to the ticker with it.
        int[] step = {0};
        String[] dots = {".", "..", "...", ""};

        // Holding dialogLock keeps the dialog fields from being read or replaced while other code
        // that holds the same lock works on them.
        synchronized(articleActivity.dialogLock) {
            if (!articleActivity.isDestroyed() && !articleActivity.isFinishing()) {
                articleActivity.ensureDownloadDialog();
                if (articleActivity.downloadTitleView != null) {
                    // A positive size fills the download_progress_start string with the message
                    // and formatFileSize(sizeBytes); zero or a negative size shows only the
                    // message.
                    if (this.sizeBytes > 0L) {
                        articleActivity.downloadTitleView.setText(articleActivity.getString(R.string.download_progress_start, this.message, ArticleDetailActivity.formatFileSize(this.sizeBytes)));
                    } else {
                        articleActivity.downloadTitleView.setText(this.message);
                    }
                }

                if (articleActivity.downloadDetailView != null) {
                    articleActivity.downloadDetailView.setText("");
                }

                if (articleActivity.downloadProgressBar != null) {
                    articleActivity.downloadProgressBar.setProgress(0);
                    // An unknown size (0 or less) makes the bar indeterminate, since no fraction
                    // can be computed.
                    articleActivity.downloadProgressBar.setIndeterminate(this.sizeBytes <= 0L);
                }

                if (articleActivity.progressDialog == null || !articleActivity.progressDialog.isShowing()) {
                    DialogBuilder builder = new DialogBuilder(articleActivity);
                    View dialogView = articleActivity.getLayoutInflater().inflate(R.layout.dialog_download_progress, null);

                    AlertParams params = builder.params;
                    params.view = dialogView;
                    params.cancelable = false;

                    articleActivity.progressDialog = builder.create();
                    articleActivity.progressDialog.show();

                    // The views of the new dialog replace the earlier references, so the same fill
                    // as above is repeated on them.
                    articleActivity.downloadTitleView = articleActivity.progressDialog.findViewById(R.id.tv_download_progress_title);
                    articleActivity.downloadDetailView = articleActivity.progressDialog.findViewById(R.id.tv_download_progress_detail);
                    articleActivity.downloadProgressBar = articleActivity.progressDialog.findViewById(R.id.pb_download_progress);

                    if (articleActivity.downloadTitleView != null) {
                        if (this.sizeBytes > 0L) {
                            articleActivity.downloadTitleView.setText(articleActivity.getString(R.string.download_progress_start, this.message, ArticleDetailActivity.formatFileSize(this.sizeBytes)));
                        } else {
                            articleActivity.downloadTitleView.setText(this.message);
                        }
                    }

                    if (articleActivity.downloadDetailView != null) {
                        articleActivity.downloadDetailView.setText("");
                    }

                    if (articleActivity.downloadProgressBar != null) {
                        articleActivity.downloadProgressBar.setProgress(0);
                        articleActivity.downloadProgressBar.setIndeterminate(this.sizeBytes <= 0L);
                    }
                }

                // Removes the ticker from an earlier run before posting a new one, so two tickers
                // do not both update the title.
                if (articleActivity.progressTicker != null) {
                    articleActivity.uiHandler.removeCallbacks(articleActivity.progressTicker);
                }

                // The ticker animates from the title's current text, and falls back to the message
                // when there is no title view.
                CharSequence baseText = articleActivity.downloadTitleView != null ? articleActivity.downloadTitleView.getText() : this.message;

                DeferredAction ticker = new DeferredAction(this, baseText, step, dots, 0);
                articleActivity.progressTicker = ticker;
                articleActivity.uiHandler.postDelayed(ticker, 500L);
            }
        }
    }
}
