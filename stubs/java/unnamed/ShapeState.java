// Stand-in for the path listener state of MaterialShapeDrawable.
package unnamed;

public class ShapeState {
    public ShadowHost host = new ShadowHost();
}
