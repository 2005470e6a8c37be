/*
 * A single class serves several roles, chosen by kind; only kind 0 acts on the ResponseParser
 * callbacks, and any other kind returns from them without doing anything.
 */
package unnamed;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * Ties the reading screen to its helpers; the kind selects the role. Kind 2 is the controller
 * PlaybackService holds: its notification and media-session commands reach the activity through
 * ArticleActionTask. Kind 0 receives the article load answer.
 */
public final class PlaybackController implements ResponseParser {
    public final ArticleDetailActivity activity;
    public final int kind;

    public PlaybackController(ArticleDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Kind 0: the loaded article is kept with its server voices and background tracks; the header
     * and body are shown on the UI thread.
     */
    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 0:
                StoryDetail detail = (StoryDetail) result;
                // article and bgmTracks are assigned on the callback's thread before anything is
                // posted, so both UI tasks see the new values.
                activity.article = detail;
                activity.bgmTracks = detail.bgms;
                // The header and body task is posted before ActivityTask kind 3, so on the UI
                // thread it runs first.
                activity.runOnUiThread(new UiTaskRunner(this, "", detail));
                activity.runOnUiThread(new ActivityTask(activity, 3));
                return;
        }
    }

    /** Kind 0: a failed load shows the error in the body. */
    @Override
    public void onFailure(String error) {
        switch (kind) {
            case 0:
                // UiTaskRunner with tag 2 carries the error text to the UI thread.
                activity.runOnUiThread(new UiTaskRunner(this, 2, error));
                return;
        }
    }
}
