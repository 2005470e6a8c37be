// Stand-in for com.google.android.material.button.MaterialButton (Material Components): a plain Button
// with the icon size and the pending layout params and width that the library's runnables read.
package com.google.android.material.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class MaterialButton extends Button {
    public LinearLayout.LayoutParams pendingLayoutParams;
    public float pendingWidth = -2.1474836E09F;
    public int iconSize;

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconSize(int size) {
        if (iconSize != size) {
            iconSize = size;
            requestLayout();
        }
    }
}
