// Stand-in for Material's ShapeAppearanceModel as the path builder reads it.
package unnamed;

public class ShapeAppearanceModel {
    /**
     * Corners default to plain CornerTreatment instances, whereas Material's default model uses
     * RoundedCornerTreatment; with the zero corner sizes below, either gives square corners.
     */
    public CornerTreatment topLeftCorner = new CornerTreatment();
    public CornerTreatment topRightCorner = new CornerTreatment();
    public CornerTreatment bottomRightCorner = new CornerTreatment();
    public CornerTreatment bottomLeftCorner = new CornerTreatment();
    public StateDrawable topLeftCornerSize = new FixedCornerSize(0.0f);
    public StateDrawable topRightCornerSize = new FixedCornerSize(0.0f);
    public StateDrawable bottomRightCornerSize = new FixedCornerSize(0.0f);
    public StateDrawable bottomLeftCornerSize = new FixedCornerSize(0.0f);
    public PathMotion topEdge = new PathMotion();
    public PathMotion rightEdge = new PathMotion();
    public PathMotion bottomEdge = new PathMotion();
    public PathMotion leftEdge = new PathMotion();
}
