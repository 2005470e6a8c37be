/*
 * A bound service that owns one TextToSpeech engine. onCreate starts the engine, and onInit picks
 * the first language the engine accepts, applies the speech rate and media audio attributes,
 * registers an utterance listener and sets ready. findVoice and setVoiceByName do nothing useful
 * until ready is true. errorCallback, when set, receives a message if initialisation or language
 * selection fails.
 */
package bravitra.winwintech.cn;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DismissAction;
import unnamed.TtsBinder;
import unnamed.TtsListener;
import unnamed.UtteranceListener;

public class TtsService extends Service implements TextToSpeech.OnInitListener {

	public static final int CLASS_ID;

	static {
		CLASS_ID = 0;
	}

	public final TtsBinder binder = new TtsBinder(this);
	public TextToSpeech tts;
	/**
	 * Read only in onInit, so changing it after the engine is initialised has no effect here.
	 */
	public float speechRate = 1.0f;
	public DismissAction errorCallback;
	public TtsListener listener;
	public boolean ready = false;

	@Override
	public final IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		tts = new TextToSpeech(this, this);
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public final void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Locales are tried in order: CHINESE, SIMPLIFIED_CHINESE, CHINA, the device default,
			// then ENGLISH. The first result that is neither LANG_MISSING_DATA nor
			// LANG_NOT_SUPPORTED wins. If all of them fail, the method returns without applying
			// the rate, attributes or listener.
			int result = tts.setLanguage(Locale.CHINESE);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				result = tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
				if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
					result = tts.setLanguage(Locale.CHINA);
					if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
						result = tts.setLanguage(Locale.getDefault());
						if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
							result = tts.setLanguage(Locale.ENGLISH);
							if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
								Log.e("TtsService", "All language settings failed");
								ready = false;
								if (errorCallback != null) {
									errorCallback.accept("No language supported");
								}
								return;
							}
						}
					}
				}
			}
			tts.setSpeechRate(speechRate);
			AudioAttributes attrs = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
				.build();
			tts.setAudioAttributes(attrs);
			tts.setOnUtteranceProgressListener(new UtteranceListener(this));
			ready = true;
		} else {
			Log.e("TtsService", "TTS init failed: " + status);
			ready = false;
			if (errorCallback != null) {
				errorCallback.accept("TTS engine init failed");
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}

	/**
	 * First looks for a voice whose name equals voiceId exactly. Otherwise the id is normalised
	 * (for example, "zh_CN" becomes "zh-cn"), and only zh and en prefixes are handled; "fr-FR"
	 * returns null. Among voices of that language, the highest quality wins. On a tie, an offline
	 * voice replaces one that needs the network; otherwise the first one seen is kept. Any
	 * Throwable gives null.
	 */
	public final String findVoice(String voiceId) {
		if (tts == null || !ready || voiceId.isEmpty()) {
			return null;
		}
		try {
			// Copied into a list because the voices are iterated twice.
			List<Voice> voices = new ArrayList<>(tts.getVoices());
			for (Voice v : voices) {
				if (v != null && voiceId.equals(v.getName())) {
					return v.getName();
				}
			}
			String normalized = voiceId.replace('_', '-').toLowerCase(Locale.ROOT);
			String targetLang = null;
			if (normalized.startsWith("zh")) {
				targetLang = "zh";
			} else if (normalized.startsWith("en")) {
				targetLang = "en";
			}
			if (targetLang == null) {
				return null;
			}
			Voice best = null;
			for (Voice v : voices) {
				if (v == null || v.getLocale() == null) {
					continue;
				}
				String lang = v.getLocale().getLanguage();
				boolean matches;
				// Matches on the locale's language code and falls back to the full locale string
				// when that code is empty.
				if (lang != null && !lang.isEmpty()) {
					matches = targetLang.equals(lang.toLowerCase(Locale.ROOT));
				} else {
					String locStr = v.getLocale().toString().replace('_', '-').toLowerCase(Locale.ROOT);
					matches = locStr.startsWith(targetLang);
				}
				if (!matches) {
					continue;
				}
				if (best == null) {
					best = v;
				} else {
					int bestQuality = best.getQuality();
					int vQuality = v.getQuality();
					if (vQuality > bestQuality) {
						best = v;
					} else if (vQuality == bestQuality) {
						// Same quality: prefer a voice that works offline
						boolean netThis = false;
						try {
							netThis = v.isNetworkConnectionRequired();
						} catch (Throwable ignored) {}
						if (!netThis) {
							boolean netBest = false;
							try {
								netBest = best.isNetworkConnectionRequired();
							} catch (Throwable ignored) {}
							if (netBest) {
								best = v;
							}
						}
					}
				}
			}
			return best != null ? best.getName() : null;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Sets the first voice whose name equals voiceName exactly. Returns false when the engine is
	 * not ready, no voice matches, or an exception occurs.
	 */
	public final boolean setVoiceByName(String voiceName) {
		if (tts == null || !ready) {
			return false;
		}
		try {
			for (Voice v : tts.getVoices()) {
				if (v.getName().equals(voiceName)) {
					tts.setVoice(v);
					return true;
				}
			}
			Log.w("TtsService", "Voice not found: " + voiceName);
			return false;
		} catch (Exception e) {
			Log.e("TtsService", "Failed to set voice", e);
			return false;
		}
	}
}
