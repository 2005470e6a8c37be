// Stand-in for com.google.android.material.textfield.TextInputLayout (Material Components):
// a LinearLayout holding its EditText; updateDummyDrawables() re-lays out the prefix/suffix row.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public EditText editText;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null unless editText is set; Material's layout takes the EditText added as its child.
     */
    public EditText getEditText() {
        return editText;
    }

    public void updateDummyDrawables() {
        requestLayout();
    }
}
