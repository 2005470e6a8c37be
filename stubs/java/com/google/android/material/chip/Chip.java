// Stand-in for Material's Chip: a TextView that keeps the chip attributes the app sets.
package com.google.android.material.chip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ShapeBuilder;

public class Chip extends TextView {
    public ShapeBuilder shapeAppearanceModel = new ShapeBuilder();

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub, as are the other empty setters here; Material's Chip applies each one.
     */
    public void setCheckable(boolean checkable) {
    }

    public void setEnsureMinTouchTargetSize(boolean ensure) {
    }

    public ShapeBuilder getShapeAppearanceModel() {
        return shapeAppearanceModel;
    }

    public void setShapeAppearanceModel(ShapeBuilder model) {
        shapeAppearanceModel = model;
    }

    public void setChipStrokeWidth(float width) {
    }

    public void setChipBackgroundColor(ColorStateList color) {
        setBackgroundColor(color.getDefaultColor());
    }
}
