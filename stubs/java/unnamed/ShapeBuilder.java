// Stand-in for Material's ShapeAppearanceModel and its Builder: only the corner
// size the chips set.
package unnamed;

public final class ShapeBuilder {
    public float cornerSize;

    public final ShapeBuilder toBuilder() {
        ShapeBuilder copy = new ShapeBuilder();
        copy.cornerSize = cornerSize;
        return copy;
    }

    public final void setCornerSize(float size) {
        cornerSize = size;
    }

    /**
     * Returns this builder itself, not a new model as Material's build does.
     */
    public final ShapeBuilder build() {
        return this;
    }
}
