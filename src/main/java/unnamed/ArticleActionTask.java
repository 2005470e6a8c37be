package unnamed;

import java.util.regex.Pattern;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * Each case reads the activity from owner at run time.
 */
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
                ArticleDetailActivity act = (ArticleDetailActivity) host.activity;
                // Checking the state first makes cases 0 and 1 repeatable: a second resume or
                // pause has no effect.
                if (!act.playing) {
                    act.togglePlayback();
                }
                break;
            case 1:
                act = (ArticleDetailActivity) host.activity;
                if (act.playing) {
                    act.togglePlayback();
                }
                break;
            default:
                act = (ArticleDetailActivity) host.activity;
                Pattern sentencePattern = ArticleDetailActivity.SENTENCE_PATTERN;
                act.stopAllPlayback();
        }
    }
}
