// Stand-in for Material's Shapeable model interface (shape appearance with corner sizes).
package unnamed;

public interface ShapeModel {
    CornerShapeModel withCornerSize(float cornerSize);

    CornerShapeModel withCornerSizes(FractionCornerDimension cornerSize);

    CornerShapeModel withDefaults();

    CornerShapeModel withStates(int[] stateSet);

    boolean isEmpty();
}
