// Stand-in for Material's ShapeAppearanceModel.Builder.
package unnamed;

public final class CornerShapeModelBuilder {
    public CornerStyle topLeftCorner = new RoundedCornerStyle();
    public CornerStyle topRightCorner = new RoundedCornerStyle();
    public CornerStyle bottomRightCorner = new RoundedCornerStyle();
    public CornerStyle bottomLeftCorner = new RoundedCornerStyle();
    public CornerDimension topLeftCornerSize = new FixedCornerDimension(0.0F);
    public CornerDimension topRightCornerSize = new FixedCornerDimension(0.0F);
    public CornerDimension bottomRightCornerSize = new FixedCornerDimension(0.0F);
    public CornerDimension bottomLeftCornerSize = new FixedCornerDimension(0.0F);
    public EdgeStyle topEdge = new EdgeStyle(0);
    public EdgeStyle rightEdge = new EdgeStyle(0);
    public EdgeStyle bottomEdge = new EdgeStyle(0);
    public EdgeStyle leftEdge = new EdgeStyle(0);

    public CornerShapeModelBuilder() {
    }

    public CornerShapeModelBuilder(int unused) {
    }

    public void setAllCornerSizes(float size) {
        topLeftCornerSize = new FixedCornerDimension(size);
        topRightCornerSize = new FixedCornerDimension(size);
        bottomRightCornerSize = new FixedCornerDimension(size);
        bottomLeftCornerSize = new FixedCornerDimension(size);
    }

    public CornerShapeModel build() {
        CornerShapeModel model = new CornerShapeModel(0);
        model.topLeftCorner = topLeftCorner;
        model.topRightCorner = topRightCorner;
        model.bottomRightCorner = bottomRightCorner;
        model.bottomLeftCorner = bottomLeftCorner;
        model.topLeftCornerSize = topLeftCornerSize;
        model.topRightCornerSize = topRightCornerSize;
        model.bottomRightCornerSize = bottomRightCornerSize;
        model.bottomLeftCornerSize = bottomLeftCornerSize;
        model.topEdge = topEdge;
        model.rightEdge = rightEdge;
        model.bottomEdge = bottomEdge;
        model.leftEdge = leftEdge;
        return model;
    }
}
