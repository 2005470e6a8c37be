// Stand-in for com.google.android.material.sidesheet.SideSheetBehavior (Material Components):
// keeps the sheet view and its state, and moves the sheet to a state.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

public class SideSheetBehavior {
    public WeakReference viewRef;
    public int state = 5;

    /**
     * Ignores animate and jumps at once; Material's behavior slides the sheet.
     */
    public void startSettling(View sheet, int state, boolean animate) {
        this.state = state;
        sheet.setVisibility(state == 5 ? View.GONE : View.VISIBLE);
    }
}
