// Stand-in for the Material shape drawable's constant state.
package unnamed;

public class ShapeDrawableState {
}
