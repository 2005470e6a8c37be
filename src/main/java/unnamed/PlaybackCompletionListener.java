/*
 * Completion handler shared by two screens and chosen by kind. Kind 0 advances or ends segmented
 * article audio; any other kind shows the video screen's media controller until it is hidden.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.VideoGuideActivity;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final BaseActivity owner;

    public PlaybackCompletionListener(BaseActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        BaseActivity owner = this.owner;
        switch (this.kind) {
            case 0:
                ArticleDetailActivity articleActivity = (ArticleDetailActivity) owner;
                // In segment mode, callbacks tagged with playbackToken are dropped and then the
                // next segment plays. For example, with 3 segments, finishing index 1 starts index
                // 2, while finishing index 2 ends the session.
                if (articleActivity.audioSegmentMode) {
                    articleActivity.mainHandler.removeCallbacksAndMessages(articleActivity.playbackToken);
                    int nextIndex = articleActivity.startSegmentIndex + 1;
                    if (nextIndex < articleActivity.audioSegments.size()) {
                        articleActivity.startSegmentIndex = nextIndex;
                        articleActivity.playSegmentAudio(nextIndex, -1);
                    } else {
                        // After the last segment, the flags, progress bar, playback service and
                        // players are all torn down.
                        articleActivity.playing = false;
                        articleActivity.updatePlayButtons();
                        articleActivity.resetPlaybackState();
                        articleActivity.audioSegmentMode = false;
                        articleActivity.progressBarContainer.setVisibility(View.GONE);
                        articleActivity.stopPlaybackService();
                        articleActivity.stopMediaPlayers();
                    }
                }
                break;
            default:
                ((VideoGuideActivity) owner).mediaController.show(0);
                break;
        }
    }
}
