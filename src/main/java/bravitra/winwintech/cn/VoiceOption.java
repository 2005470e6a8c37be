/*
 * Immutable value whose fields are all set once in the constructor and never change. The server
 * flag tells a caller whether to read serverVoice or systemVoice, and label is the text the
 * spinner shows.
 */
package bravitra.winwintech.cn;

import android.speech.tts.Voice;

/**
 * One entry of the voice spinner: "server:<id>" with its serverVoice, or "system:<name>" with its
 * systemVoice.
 */
public final class VoiceOption {
    public final String key;
    public final String label;
    public final boolean server;
    public final VoiceInfo serverVoice;
    public final Voice systemVoice;

    public VoiceOption(String key, String label, boolean server, VoiceInfo serverVoice, Voice systemVoice) {
        this.key = key;
        this.label = label;
        this.server = server;
        this.serverVoice = serverVoice;
        this.systemVoice = systemVoice;
    }
}
