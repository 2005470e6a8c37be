// Stand-in for the PaintCompat constant read before the glyph check.
package unnamed;

public final class GlyphSupport {
    public static int flag;
}
