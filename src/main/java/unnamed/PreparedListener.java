/*
 * One listener class serves three screens, and kind decides which owner it is cast to. Kinds 0 and
 * 1 only start playback and update their screen. Kind 2 seeks to the requested point, starts the
 * voice, marks the activity as reading and redraws it, then runs the highlight tick. The tick
 * reads the player position every 300 ms through mainHandler and reposts itself until the guard at
 * the top of run stops it. The reading screen's fields are shared with the rest of the activity,
 * so the tick only ever runs on the main thread.
 */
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
    /**
     * Milliseconds to seek to before starting; always 0 from the two-argument constructor.
     */
    public final long startPositionMs;
    public final int segmentIndex;
    public final int sentenceIndex;

    public PreparedListener(BaseActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.startPositionMs = 0L;
        this.segmentIndex = 0;
        // -1 means no sentence was chosen, as when a segment follows the previous one on
        // completion.
        this.sentenceIndex = -1;
    }

    /**
     * Always kind 2, because only the reading screen passes a position and sentence.
     */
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
                // The state is set before updatePreview, so the preview draws as playing.
                activity.playbackState = "playing";
                activity.updatePreview();
                activity.syncSelection();
                return;
            }
            case 1:
                ((VideoGuideActivity) owner).videoView.start();
                return;
            default: {
                ArticleDetailActivity activity = (ArticleDetailActivity) owner;
                long position = startPositionMs;
                // A single-file voice has no sentence timings: the sentence maps onto the duration.
                if (activity.sentences.isEmpty() && sentenceIndex > 0 && activity.sentenceCount > 0) {
                    position = durationOf(activity, mp) * sentenceIndex / activity.sentenceCount;
                }
                // A zero or negative position starts from the beginning with no seek.
                if (position > 0) {
                    mp.seekTo((int) position);
                }
                mp.start();
                activity.playing = true;
                activity.readingActive = true;
                // -1 or an index outside the count leaves currentSentence unchanged.
                if (sentenceIndex >= 0 && sentenceIndex < activity.sentenceCount) {
                    activity.currentSentence = sentenceIndex;
                }
                activity.updatePlayButtons();
                activity.updateProgressLabels();
                activity.startPlaybackService();
                // The same call OptionChipClick makes after stopping players; here it runs once
                // the voice has started.
                activity.playPreparedPlayers();
                activity.renderArticleBody();
                activity.scrollToCurrentSentence();
                // A segment reached by completion (no sentence given) shows its first sentence at once.
                if (sentenceIndex < 0) {
                    run();
                } else {
                    // Posting with playbackToken as the token means every pending tick can be
                    // removed at once with that token; the 300 ms delay gives the seek time to
                    // take effect.
                    activity.mainHandler.postAtTime(this, activity.playbackToken, SystemClock.uptimeMillis() + 300L);
                }
            }
        }
    }

    /**
     * Uses the segment's known duration when it is positive; otherwise uses the player's duration,
     * clamped at 0 because getDuration returns -1 when the length is unknown.
     */
    public final long durationOf(ArticleDetailActivity activity, MediaPlayer mp) {
        SegmentInfo segment = segmentIndex < activity.audioSegments.size() ? (SegmentInfo) activity.audioSegments.get(segmentIndex) : null;
        return segment != null && segment.duration > 0 ? segment.duration : Math.max(0, mp.getDuration());
    }

    /** Highlight tick: moves currentSentence to the sentence being heard, then posts itself again. */
    @Override
    public final void run() {
        ArticleDetailActivity activity = (ArticleDetailActivity) owner;
        MediaPlayer mp = activity.mediaPlayer;
        // Returning without reposting is the only thing that ends the tick loop, so pausing,
        // leaving segment mode or releasing the player stops it.
        if (!activity.audioSegmentMode || !activity.playing || mp == null || segmentIndex >= activity.audioSegments.size()) return;
        long position;
        try {
            // isPlaying and getCurrentPosition throw IllegalStateException on a player in an
            // invalid state; that also ends the loop quietly.
            if (!mp.isPlaying()) return;
            position = mp.getCurrentPosition();
        } catch (IllegalStateException e) {
            return;
        }
        // The default is the current sentence, so if nothing matches, the highlight stays where it
        // is.
        int index = activity.currentSentence;
        if (!activity.sentences.isEmpty()) {
            // Sentence times are playlist-wide; the segment's start turns the player position into one.
            long time = ((SegmentInfo) activity.audioSegments.get(segmentIndex)).startMs + position;
            // Keeps the last sentence in list order that belongs to this segment and has already
            // started. Example: segment startMs 60000 and position 5000 give 65000, so sentences
            // starting at 62000, 64000 and 67000 select the one at 64000.
            for (int i = 0; i < activity.sentences.size(); i++) {
                SentenceInfo sentence = (SentenceInfo) activity.sentences.get(i);
                if (sentence.segmentIndex == segmentIndex && sentence.startMs <= time) {
                    index = i;
                }
            }
        } else if (activity.sentenceCount > 0) {
            long duration = durationOf(activity, mp);
            if (duration > 0) {
                // Example: position 45000, count 40 and duration 120000 give 45000 * 40 / 120000 =
                // 15. The min caps the result at 39 when the position reaches the duration.
                index = (int) Math.min(activity.sentenceCount - 1, position * activity.sentenceCount / duration);
            }
        }
        // The body is redrawn only when the sentence changes, not on every 300 ms tick.
        if (index != activity.currentSentence) {
            activity.currentSentence = index;
            activity.updateProgressLabels();
            activity.renderArticleBody();
            activity.scrollToCurrentSentence();
        }
        // Reposted on every pass that gets past the guards, whether or not the sentence changed.
        activity.mainHandler.postAtTime(this, activity.playbackToken, SystemClock.uptimeMillis() + 300L);
    }
}
