/*
 * Handles a pick in the settings voice spinner. Picking a different voice stops any playback,
 * stores and saves the option's key, and applies it to the TTS engine. It then refreshes the
 * download-strategy and speed parts of the dialog, which depend on the chosen voice.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.VoiceOption;

/**
 * Voice choice in the settings dialog: the option's key ("server:<id>" or "system:<name>") is
 * saved, a system voice is applied to the TTS engine, and reading in progress stops so the next
 * play uses the new voice.
 */
public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final ArticleDetailActivity activity;
    public final Button btnDownloadStrategy;
    public final TextView downloadStrategyHint;
    public final View speedLayout;

    public SpinnerItemListener(ArticleDetailActivity activity, Spinner spinner, Button btnDownloadStrategy, TextView downloadStrategyHint, View speedLayout) {
        this.activity = activity;
        this.btnDownloadStrategy = btnDownloadStrategy;
        this.downloadStrategyHint = downloadStrategyHint;
        this.speedLayout = speedLayout;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A position outside voiceOptions is ignored, so the get below cannot throw.
        if (position < 0 || position >= activity.voiceOptions.size()) return;
        VoiceOption option = (VoiceOption) activity.voiceOptions.get(position);
        // A pick equal to selectedVoiceKey, such as the saved voice selected when the dialog
        // opens, changes nothing and does not stop reading.
        if (option.key.equals(activity.selectedVoiceKey)) return;
        // Playback stops before the key changes, so the next play starts with the new voice.
        if (activity.playing || activity.readingActive) activity.stopAllPlayback();
        activity.selectedVoiceKey = option.key;
        activity.savePreferences();
        activity.applySavedVoiceToTts();
        activity.updateDownloadStrategyUi(btnDownloadStrategy, downloadStrategyHint);
        activity.updateSpeedSection(speedLayout);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
