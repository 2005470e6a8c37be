/*
 * Describes a shape through four corner styles, four corner sizes and four edge styles, and builds
 * such shapes from theme attributes. fromAttributes resolves a shape-appearance style, plus an
 * optional overlay, into a themed context. fromTypedArray then reads the corner families and
 * sizes, with each per-corner value falling back to a shared one. readCornerSize reads each size
 * as whole pixels or as a fraction. withCornerSize and withCornerSizes copy the parts into a
 * CornerShapeModelBuilder with toBuilder, change that copy and build from it, leaving this
 * instance's fields untouched.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class CornerShapeModel implements ShapeModel {
    public CornerStyle topLeftCorner;
    public CornerStyle topRightCorner;
    public CornerStyle bottomRightCorner;
    public CornerStyle bottomLeftCorner;
    public CornerDimension topLeftCornerSize;
    public CornerDimension topRightCornerSize;
    public CornerDimension bottomRightCornerSize;
    public CornerDimension bottomLeftCornerSize;
    public EdgeStyle topEdge;
    public EdgeStyle rightEdge;
    public EdgeStyle bottomEdge;
    public EdgeStyle leftEdge;

    /**
     * Default shape: rounded corners of size 0 on every corner, with plain EdgeStyle(0) edges on
     * every side.
     */
    public CornerShapeModel() {
        this.topLeftCorner = new RoundedCornerStyle();
        this.topRightCorner = new RoundedCornerStyle();
        this.bottomRightCorner = new RoundedCornerStyle();
        this.bottomLeftCorner = new RoundedCornerStyle();
        this.topLeftCornerSize = new FixedCornerDimension(0.0F);
        this.topRightCornerSize = new FixedCornerDimension(0.0F);
        this.bottomRightCornerSize = new FixedCornerDimension(0.0F);
        this.bottomLeftCornerSize = new FixedCornerDimension(0.0F);
        this.topEdge = new EdgeStyle(0);
        this.rightEdge = new EdgeStyle(0);
        this.bottomEdge = new EdgeStyle(0);
        this.leftEdge = new EdgeStyle(0);
    }

    // Leaves every part unset; used by the builder.
    public CornerShapeModel(int placeholder) {
    }

    /**
     * Reads the base style id from index 0 and the overlay id from index 1 (0 when absent), and
     * recycles the first array before a second one is obtained. The default corner size passed on
     * is 0 pixels.
     */
    public static CornerShapeModelBuilder fromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FixedCornerDimension cornerSize = new FixedCornerDimension(0.0F);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.shapeAppearance, defStyleAttr, defStyleRes);
        int shapeAppearanceResId = a.getResourceId(0, 0);
        int shapeAppearanceOverlayResId = a.getResourceId(1, 0);
        a.recycle();
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, shapeAppearanceResId);
        if (shapeAppearanceOverlayResId != 0) {
            // Applied with force set to true, so overlay values replace the base style's values
            // for the same attributes.
            wrappedContext.getTheme().applyStyle(shapeAppearanceOverlayResId, true);
        }
        // This array is recycled inside fromTypedArray, so it must not be touched after the call.
        a = wrappedContext.obtainStyledAttributes(StyleableAttrs.shapeCorners);
        return fromTypedArray(a, cornerSize);
    }

    /**
     * Index layout: 0 is the family for all corners, and 3, 4, 2 and 1 are the top-left,
     * top-right, bottom-right and bottom-left families, each defaulting to index 0. Index 5 is the
     * size for all corners and defaults to defaultCornerSize. Indexes 8, 9, 7 and 6 are the
     * per-corner sizes in the same corner order, each defaulting to index 5. Example: if index 5
     * holds 8dp and index 8 holds 50%, top-left gets the fraction 0.5 and the other three corners
     * get 8dp converted to pixels.
     */
    public static CornerShapeModelBuilder fromTypedArray(TypedArray array, FixedCornerDimension defaultCornerSize) {
        CornerShapeModelBuilder builder;
        try {
            int cornerFamily = array.getInt(0, 0);
            int cornerFamilyTopLeft = array.getInt(3, cornerFamily);
            int cornerFamilyTopRight = array.getInt(4, cornerFamily);
            int cornerFamilyBottomRight = array.getInt(2, cornerFamily);
            int cornerFamilyBottomLeft = array.getInt(1, cornerFamily);
            CornerDimension cornerSizeAll = readCornerSize(array, 5, defaultCornerSize);
            CornerDimension cornerSizeTopLeft = readCornerSize(array, 8, cornerSizeAll);
            CornerDimension cornerSizeTopRight = readCornerSize(array, 9, cornerSizeAll);
            CornerDimension cornerSizeBottomRight = readCornerSize(array, 7, cornerSizeAll);
            CornerDimension cornerSizeBottomLeft = readCornerSize(array, 6, cornerSizeAll);
            builder = new CornerShapeModelBuilder();
            builder.topLeftCorner = ActivityErrorHandler.createCornerStyle(cornerFamilyTopLeft);
            builder.topLeftCornerSize = cornerSizeTopLeft;
            builder.topRightCorner = ActivityErrorHandler.createCornerStyle(cornerFamilyTopRight);
            builder.topRightCornerSize = cornerSizeTopRight;
            builder.bottomRightCorner = ActivityErrorHandler.createCornerStyle(cornerFamilyBottomRight);
            builder.bottomRightCornerSize = cornerSizeBottomRight;
            builder.bottomLeftCorner = ActivityErrorHandler.createCornerStyle(cornerFamilyBottomLeft);
            builder.bottomLeftCornerSize = cornerSizeBottomLeft;
        } finally {
            // Recycles the array even when a read throws; the exception still propagates to the
            // caller.
            array.recycle();
        }

        return builder;
    }

    /**
     * A dimension value becomes a FixedCornerDimension in whole pixels, using the resources'
     * display metrics. A fraction becomes a FractionCornerDimension holding the raw fraction, so
     * 50% gives 0.5 because both bases are 1. A missing index or any other value type returns
     * defaultValue.
     */
    public static CornerDimension readCornerSize(TypedArray a, int index, CornerDimension defaultValue) {
        TypedValue value = a.peekValue(index);
        if (value != null) {
            if (value.type == TypedValue.TYPE_DIMENSION) {
                return new FixedCornerDimension((float)TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
            }

            if (value.type == TypedValue.TYPE_FRACTION) {
                return new FractionCornerDimension(value.getFraction(1.0F, 1.0F));
            }
        }

        return defaultValue;
    }

    @Override
    public final CornerShapeModel withCornerSize(float cornerSize) {
        // Applies one pixel size to all four corners of the copy through the builder.
        CornerShapeModelBuilder builder = this.toBuilder();
        builder.setAllCornerSizes(cornerSize);
        return builder.build();
    }

    @Override
    public final CornerShapeModel withCornerSizes(FractionCornerDimension cornerSize) {
        CornerShapeModelBuilder builder = this.toBuilder();
        builder.topLeftCornerSize = cornerSize;
        builder.topRightCornerSize = cornerSize;
        builder.bottomRightCornerSize = cornerSize;
        builder.bottomLeftCornerSize = cornerSize;
        return builder.build();
    }

    @Override
    public final CornerShapeModel withDefaults() {
        return this;
    }

    @Override
    public final CornerShapeModel withStates(int[] stateSet) {
        return this;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    /**
     * Returns true only when three tests all pass. First, each edge's class is exactly EdgeStyle;
     * a subclass fails. Second, all four sizes, resolved against bounds, are exactly equal as
     * floats. Third, every corner is a RoundedCornerStyle; here a subclass passes, because
     * instanceof is used.
     */
    public final boolean isRoundRect(RectF bounds) {
        boolean hasTreatments = this.leftEdge.getClass().equals(EdgeStyle.class) && this.rightEdge.getClass().equals(EdgeStyle.class) && this.topEdge.getClass().equals(EdgeStyle.class) && this.bottomEdge.getClass().equals(EdgeStyle.class);
        float cornerSize = this.topLeftCornerSize.getSize(bounds);
        boolean hasSameCornerSize = this.topRightCornerSize.getSize(bounds) == cornerSize && this.bottomLeftCornerSize.getSize(bounds) == cornerSize && this.bottomRightCornerSize.getSize(bounds) == cornerSize;
        boolean hasSameCornerTreatments = this.topRightCorner instanceof RoundedCornerStyle && this.topLeftCorner instanceof RoundedCornerStyle && this.bottomRightCorner instanceof RoundedCornerStyle && this.bottomLeftCorner instanceof RoundedCornerStyle;
        return hasTreatments && hasSameCornerSize && hasSameCornerTreatments;
    }

    /**
     * The new builder receives the same part objects this model holds, not copies of them.
     */
    public final CornerShapeModelBuilder toBuilder() {
        CornerShapeModelBuilder builder = new CornerShapeModelBuilder(0);
        builder.topLeftCorner = this.topLeftCorner;
        builder.topRightCorner = this.topRightCorner;
        builder.bottomRightCorner = this.bottomRightCorner;
        builder.bottomLeftCorner = this.bottomLeftCorner;
        builder.topLeftCornerSize = this.topLeftCornerSize;
        builder.topRightCornerSize = this.topRightCornerSize;
        builder.bottomRightCornerSize = this.bottomRightCornerSize;
        builder.bottomLeftCornerSize = this.bottomLeftCornerSize;
        builder.topEdge = this.topEdge;
        builder.rightEdge = this.rightEdge;
        builder.bottomEdge = this.bottomEdge;
        builder.leftEdge = this.leftEdge;
        return builder;
    }

    @Override
    public final String toString() {
        // Lists only the sizes, in the order top-left, top-right, bottom-right, bottom-left.
        return "[" + this.topLeftCornerSize + ", " + this.topRightCornerSize + ", " + this.bottomRightCornerSize + ", " + this.bottomLeftCornerSize + "]";
    }
}
