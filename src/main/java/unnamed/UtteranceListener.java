/*
 * Relays the engine's per-utterance callbacks to whichever TtsListener the service holds at that
 * moment. onStart does nothing, and the utterance ID is not passed on.
 */
package unnamed;

import android.speech.tts.UtteranceProgressListener;

import bravitra.winwintech.cn.TtsService;

/**
 * Forwards the engine's utterance progress to the service's listener: done moves to the next
 * sentence, an error is reported. Utterances stopped by stop() or a flush report neither.
 */
public final class UtteranceListener extends UtteranceProgressListener {
    public final TtsService service;

    public UtteranceListener(TtsService service) {
        this.service = service;
    }

    @Override
    public final void onStart(String utteranceId) {
    }

    @Override
    public final void onDone(String utteranceId) {
        // The listener is read fresh on each callback and may be null, in which case the event is
        // dropped.
        TtsListener listener = service.listener;
        if (listener != null) listener.onDone();
    }

    @Override
    public final void onError(String utteranceId) {
        TtsListener listener = service.listener;
        if (listener != null) listener.onError("TTS error");
    }
}
