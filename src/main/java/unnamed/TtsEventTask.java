/*
 * Applies one TTS event to the article screen on the UI thread, reaching the activity through the
 * listener and choosing the action by kind.
 */
package unnamed;

import android.widget.Toast;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.R;

/**
 * A TTS event on the UI thread: kind 0 an utterance finished (next sentence), 1 an utterance was
 * queued (controls show playing), 2 an error (message shown, reading stops).
 */
public final class TtsEventTask implements Runnable {
    public final TtsListener listener;
    public final int kind;
    public final String message;

    public TtsEventTask(TtsListener listener, int kind) {
        this(listener, kind, null);
    }

    public TtsEventTask(TtsListener listener, int kind, String message) {
        this.listener = listener;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void run() {
        ArticleDetailActivity activity = listener.activity();
        switch (kind) {
            case 0:
                // A pause or stop clears readingActive, so a late "done" does not move on.
                if (!activity.readingActive || activity.audioSegmentMode) return;
                // Moves one sentence on and speaks it; a done for sentence 0 plays sentence 1.
                activity.currentSentence++;
                activity.playCurrentSentence();
                break;
            case 1:
                activity.updatePlayButtons();
                break;
            // Every kind other than 0 and 1 counts as an error. The message fills the tts_error
            // text, and playing, readingActive and operationInProgress are cleared before the
            // buttons redraw; currentSentence keeps its value.
            default:
                Toast.makeText(activity, activity.getString(R.string.tts_error, message), Toast.LENGTH_SHORT).show();
                activity.playing = false;
                activity.readingActive = false;
                activity.operationInProgress = false;
                activity.updatePlayButtons();
        }
    }
}
