// Stand-in for ConstraintLayout's BasicMeasure.Measure (in/out values of one child measure).
package unnamed;

public final class MeasureResult {
    public int horizontalType;
    public int verticalType;
    public int width;
    public int height;
    public int measuredWidth;
    public int measuredHeight;
    public int baseline;
    public boolean wrapFlag;
    public boolean needsRemeasure;
    public int mode;
}
