package unnamed;

import android.media.MediaPlayer;
import android.os.SystemClock;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.SegmentInfo;
import bravitra.winwintech.cn.SentenceInfo;
import bravitra.winwintech.cn.SoundLibraryActivity;
import bravitra.winwintech.cn.VideoGuideActivity;

/**
 * Starts a prepared player; the kind selects the owner. 0: sound library preview, 1: guide video,
 * 2: a server-voice segment of the reading screen, which also runs (as this Runnable) the sentence
 * highlight that follows the audio position, posted on mainHandler with playbackToken.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener, Runnable {
    public final int kind;
    public final BaseActivity owner;
    public final long startPositionMs;
    public final int segmentIndex;
    public final int sentenceIndex;

    public PreparedListener(BaseActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.startPositionMs = 0L;
        this.segmentIndex = 0;
        this.sentenceIndex = -1;
    }

    public PreparedListener(ArticleDetailActivity owner, long startPositionMs, int segmentIndex, int sentenceIndex) {
        this.kind = 2;
        this.owner = owner;
        this.startPositionMs = startPositionMs;
        this.segmentIndex = segmentIndex;
        this.sentenceIndex = sentenceIndex;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        switch (kind) {
            case 0: {
                SoundLibraryActivity activity = (SoundLibraryActivity) owner;
                mp.start();
                activity.playbackState = "playing";
                activity.updatePreview();
                activity.syncSelection();
                return;
            }
            case 1:
                ((VideoGuideActivity) owner).videoView.start();
                return;
            default: {
                ArticleDetailActivity a = (ArticleDetailActivity) owner;
                long position = startPositionMs;
                // A single-file voice has no sentence timings: the sentence maps onto the duration.
                if (a.sentences.isEmpty() && sentenceIndex > 0 && a.sentenceCount > 0) {
                    position = durationOf(a, mp) * sentenceIndex / a.sentenceCount;
                }
                if (position > 0) {
                    mp.seekTo((int) position);
                }
                mp.start();
                a.playing = true;
                a.readingActive = true;
                if (sentenceIndex >= 0 && sentenceIndex < a.sentenceCount) {
                    a.currentSentence = sentenceIndex;
                }
                a.updatePlayButtons();
                a.updateProgressLabels();
                a.startPlaybackService();
                a.playPreparedPlayers();
                a.renderArticleBody();
                a.scrollToCurrentSentence();
                // A segment reached by completion (no sentence given) shows its first sentence at once.
                if (sentenceIndex < 0) {
                    run();
                } else {
                    a.mainHandler.postAtTime(this, a.playbackToken, SystemClock.uptimeMillis() + 300L);
                }
            }
        }
    }

    public final long durationOf(ArticleDetailActivity a, MediaPlayer mp) {
        SegmentInfo segment = segmentIndex < a.audioSegments.size() ? (SegmentInfo) a.audioSegments.get(segmentIndex) : null;
        return segment != null && segment.duration > 0 ? segment.duration : Math.max(0, mp.getDuration());
    }

    /** Highlight tick: moves currentSentence to the sentence being heard, then posts itself again. */
    @Override
    public final void run() {
        ArticleDetailActivity a = (ArticleDetailActivity) owner;
        MediaPlayer mp = a.mediaPlayer;
        if (!a.audioSegmentMode || !a.playing || mp == null || segmentIndex >= a.audioSegments.size()) return;
        long position;
        try {
            if (!mp.isPlaying()) return;
            position = mp.getCurrentPosition();
        } catch (IllegalStateException e) {
            return;
        }
        int index = a.currentSentence;
        if (!a.sentences.isEmpty()) {
            // Sentence times are playlist-wide; the segment's start turns the player position into one.
            long time = ((SegmentInfo) a.audioSegments.get(segmentIndex)).startMs + position;
            for (int i = 0; i < a.sentences.size(); i++) {
                SentenceInfo sentence = (SentenceInfo) a.sentences.get(i);
                if (sentence.segmentIndex == segmentIndex && sentence.startMs <= time) {
                    index = i;
                }
            }
        } else if (a.sentenceCount > 0) {
            long duration = durationOf(a, mp);
            if (duration > 0) {
                index = (int) Math.min(a.sentenceCount - 1, position * a.sentenceCount / duration);
            }
        }
        if (index != a.currentSentence) {
            a.currentSentence = index;
            a.updateProgressLabels();
            a.renderArticleBody();
            a.scrollToCurrentSentence();
        }
        a.mainHandler.postAtTime(this, a.playbackToken, SystemClock.uptimeMillis() + 300L);
    }
}
