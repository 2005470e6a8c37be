/*
 * Runnable that applies one playback command to the article detail screen held by a
 * PlaybackController. Modes 0 and 1 read the activity's playing flag before calling
 * togglePlayback, so running either one twice leaves the same state instead of flipping back.
 */
package unnamed;

import bravitra.winwintech.cn.ArticleDetailActivity;

public final class ArticleActionTask implements Runnable {
    public final PlaybackController owner;

    // 0 resumes playback if paused, 1 pauses it if playing, anything else stops all playback
    public final int reason;

    public ArticleActionTask(PlaybackController owner, int reason) {
        this.reason = reason;
        this.owner = owner;
    }

    @Override
    public final void run() {
        PlaybackController host = this.owner;
        switch (reason) {
            case 0:
                ArticleDetailActivity activity = host.activity;
                if (!activity.playing) {
                    activity.togglePlayback();
                }
                break;
            case 1:
                activity = host.activity;
                if (activity.playing) {
                    activity.togglePlayback();
                }
                break;
            // Any reason other than 0 or 1, including negative values, stops all playback.
            default:
                activity = host.activity;
                activity.stopAllPlayback();
        }
    }
}
