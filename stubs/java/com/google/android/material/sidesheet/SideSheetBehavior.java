// Stand-in for com.google.android.material.sidesheet.SideSheetBehavior (Material Components):
// keeps the sheet view (p), its state (h) and moves the sheet to a state (y).
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

public class SideSheetBehavior {
    public WeakReference p;
    public int h = 5;

    public void y(View sheet, int state, boolean animate) {
        this.h = state;
        sheet.setVisibility(state == 5 ? View.GONE : View.VISIBLE);
    }
}
