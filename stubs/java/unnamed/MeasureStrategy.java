// Stand-in for ConstraintLayout's BasicMeasure.Measurer.
package unnamed;

public interface MeasureStrategy {
    void measure(LayoutChild child, MeasureResult result);
}
