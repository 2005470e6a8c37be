// Stand-in for Material's RangeSlider: holds the thumb values and tells the change listeners
// (changeListeners) when they are set.
package com.google.android.material.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RangeSlider extends View {
    public interface OnChangeListener {
        void onValueChange(RangeSlider slider, float value, boolean fromUser);
    }

    public final ArrayList<OnChangeListener> changeListeners = new ArrayList<>();
    public final ArrayList<Float> values = new ArrayList<>();

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(Float... newValues) {
        values.clear();
        for (Float v : newValues) values.add(v);
        // Reports only the first value, even when nothing changed; Material's slider reports every
        // value, and only on a change.
        for (OnChangeListener listener : new ArrayList<>(changeListeners)) listener.onValueChange(this, values.get(0), false);
    }

    public List<Float> getValues() {
        return new ArrayList<>(values);
    }
}
