/*
 * Applies the two thumbs of the speed slider to the activity's speed range, then refreshes the
 * labels and saves the settings on every change.
 */
package unnamed;

import android.widget.TextView;

import com.google.android.material.slider.RangeSlider;

import java.util.List;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * The speed range slider sets minSpeed/maxSpeed (one decimal), updates the labels and saves them.
 */
public final class SpeedRangeListener implements RangeSlider.OnChangeListener {
    public final ArticleDetailActivity activity;
    public final TextView minLabel;
    public final TextView maxLabel;

    public SpeedRangeListener(ArticleDetailActivity activity, TextView minLabel, TextView maxLabel) {
        this.activity = activity;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
    }

    @Override
    public final void onValueChange(RangeSlider slider, float value, boolean fromUser) {
        List<Float> values = slider.getValues();
        // A slider with fewer than two thumbs gives no range, so the change is ignored.
        if (values.size() < 2) return;
        // Rounds to one decimal: 1.2499 becomes round(12.499)=12, which gives 1.2, and 0.75
        // becomes round(7.5)=8, which gives 0.8.
        activity.minSpeed = Math.round(values.get(0) * 10f) / 10f;
        activity.maxSpeed = Math.round(values.get(1) * 10f) / 10f;
        // While reading is off, the next reading starts at the top of the range; during reading,
        // currentSpeed is left alone.
        if (!activity.readingActive) activity.currentSpeed = activity.maxSpeed;
        activity.updateSpeedLabels(minLabel, maxLabel);
        activity.updateProgressLabels();
        activity.savePreferences();
    }
}
