// Stand-in for the sparse collections' DELETED marker.
package unnamed;

public final class EmptyMarker {
    public static final Object MARKER = new Object();
}
