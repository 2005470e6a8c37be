// Stand-in for the library's R.styleable arrays (Material shape appearance, calendar, emoji
// edit text). The stand-in theme defines none of these attributes, so the arrays are empty and
// every lookup falls back to its default.
package unnamed;

public final class StyleableAttrs {
    public static final int[] ATTRS = new int[0];
    public static final int[] shapeAppearance = new int[0];
    public static final int[] shapeCorners = new int[0];
    public static final int[] SHAPE_APPEARANCE = new int[0];
    public static final int[] attrs = new int[0];
}
