/*
 * Restarts reading at the chosen sentence. keepPlaying picks the engine, and which button was
 * pressed (which) is not read.
 */
package unnamed;

import android.content.DialogInterface;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * "开始朗读" of the start-from-sentence dialog: server voices restart through playServerVoice,
 * local TTS at the sentence.
 */
public final class ResumeClickListener implements DialogInterface.OnClickListener {
    public final ArticleDetailActivity host;
    public final boolean keepPlaying;
    public final int startIndex;

    /**
     * startIndex is the sentence index passed to whichever restart is chosen.
     */
    public ResumeClickListener(ArticleDetailActivity host, boolean keepPlaying, int startIndex) {
        this.host = host;
        this.keepPlaying = keepPlaying;
        this.startIndex = startIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (keepPlaying) {
            host.playServerVoice(startIndex);
        } else {
            host.restartTtsAt(startIndex);
        }
    }
}
