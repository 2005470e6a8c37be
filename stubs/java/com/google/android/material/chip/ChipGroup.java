// Stand-in for Material's ChipGroup: a horizontal row of chips.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Never wraps, unlike Material's ChipGroup.
 */
public class ChipGroup extends LinearLayout {
    public ChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
