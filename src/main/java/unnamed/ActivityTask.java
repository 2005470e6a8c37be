/*
 * Runnable that picks one of the reader's UI jobs by kind and runs it against the
 * ArticleDetailActivity it holds. Any kind other than 0, 2 and 3, including 5, takes the default
 * branch.
 */
package unnamed;

import android.widget.Toast;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.R;

/**
 * Reader UI tasks: 0 the one-time sentence-tap hint, 2 closes the download dialog when the screen
 * goes, 3 redraws the reading state (body, highlight, labels, buttons), 5 a server-audio error
 * stops segment playback.
 */
public final class ActivityTask implements Runnable {
    public final ArticleDetailActivity activity;
    public final int kind;

    public ActivityTask(ArticleDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ArticleDetailActivity activity = this.activity;
        switch (kind) {
            case 0:
                Toast.makeText(activity, R.string.article_detail_hint, Toast.LENGTH_LONG).show();
                break;
            case 2:
                // The null and isShowing checks let the task run whether or not the dialog was
                // ever opened.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
                // Clears every pending uiHandler callback, such as the progress ticker, so none
                // fires after the screen goes.
                activity.uiHandler.removeCallbacksAndMessages(null);
                break;
            case 3:
                // Labels and buttons are updated first, then the body is redrawn with its
                // highlight, and only then is the current sentence scrolled into view, since the
                // scroll needs the redrawn body.
                activity.updateProgressLabels();
                activity.updatePlayButtons();
                activity.renderArticleBody();
                activity.scrollToCurrentSentence();
                break;
            default:
                Toast.makeText(activity, "配音播放失败", Toast.LENGTH_SHORT).show();
                activity.resetPlayer(true);
        }
    }
}
