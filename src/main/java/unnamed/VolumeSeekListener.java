/*
 * Turns a volume seek bar position into a fraction and stores it on the activity by kind. It also
 * updates the percent label and saves the preferences on every change, whether from the user or
 * from code.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.R;

/**
 * Volume seek bars in 5% steps: kind 0 TTS volume, kind 1 background-music volume (applied to the
 * playing tracks). The label shows the percent; the value is saved.
 */
public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ArticleDetailActivity activity;
    public final TextView label;
    public final int kind;

    public VolumeSeekListener(ArticleDetailActivity activity, TextView label, int kind) {
        this.activity = activity;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step is 5%: progress 10 gives 0.5, progress 4 gives 0.2 and progress 20 gives 1.0.
        float volume = progress / 20f;
        if (kind == 0) {
            activity.ttsVolume = volume;
        } else {
            activity.bgmVolume = volume;
            // The new background volume goes to every active player; a player that rejects
            // setVolume is skipped by the empty catch.
            for (Object player : activity.activePlayers) {
                try { ((MediaPlayer) player).setVolume(volume, volume); } catch (Exception ignored) {}
            }
        }
        // The label shows the rounded percent, so 0.2 shows 20.
        label.setText(activity.getString(R.string.volume_percent, Math.round(volume * 100)));
        activity.savePreferences();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
