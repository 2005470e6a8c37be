// Stand-in for com.google.android.material.internal.CheckableImageButton (Material Components):
// an ImageButton that can be made checkable.
package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CheckableImageButton extends ImageButton {
    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; Material's version makes the button checkable.
     */
    public void setCheckable(boolean checkable) {
    }

    public void setOnFocusableChangedListener(unnamed.FocusableChangeListener listener) {
    }
}
