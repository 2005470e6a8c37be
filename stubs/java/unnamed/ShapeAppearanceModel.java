// Stand-in for Material's ShapeAppearanceModel as the path builder reads it.
package unnamed;

public class ShapeAppearanceModel {
    public StringUtils2 topLeftCorner = new StringUtils2();
    public StringUtils2 topRightCorner = new StringUtils2();
    public StringUtils2 bottomRightCorner = new StringUtils2();
    public StringUtils2 bottomLeftCorner = new StringUtils2();
    public StateDrawable topLeftCornerSize = new FixedCornerSize(0.0f);
    public StateDrawable topRightCornerSize = new FixedCornerSize(0.0f);
    public StateDrawable bottomRightCornerSize = new FixedCornerSize(0.0f);
    public StateDrawable bottomLeftCornerSize = new FixedCornerSize(0.0f);
    public PathMotion topEdge = new PathMotion();
    public PathMotion rightEdge = new PathMotion();
    public PathMotion bottomEdge = new PathMotion();
    public PathMotion leftEdge = new PathMotion();
}
