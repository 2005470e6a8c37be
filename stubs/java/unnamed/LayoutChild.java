// Stand-in for ConstraintLayout's ConstraintWidget: size and dimension behaviours.
package unnamed;

public class LayoutChild {
    public final int[] dimensionTypes = new int[2];
    public final int[] dimensionBehaviors = new int[2];
    public float dimensionRatio;
    public boolean wrapFlag;
    public int mWidth;
    public int mHeight;

    public int width() { return mWidth; }

    public int height() { return mHeight; }

    public void setWidth(int width) { mWidth = width; }

    public void setHeight(int height) { mHeight = height; }

    /**
     * Discards the value, while ConstraintWidget's setBaselineDistance stores it.
     */
    public void setBaseline(int baseline) { }
}
