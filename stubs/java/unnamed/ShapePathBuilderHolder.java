// Stand-in for the main-thread singleton holder of ShapeAppearancePathProvider.
package unnamed;

public final class ShapePathBuilderHolder {
    public static final ShapePathBuilder INSTANCE = new ShapePathBuilder();
}
