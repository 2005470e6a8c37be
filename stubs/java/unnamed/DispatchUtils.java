// Stand-in for the image library's dispatcher utilities: the shared key builder.
package unnamed;

public final class DispatchUtils {
    public static final StringBuilder keyBuilder = new StringBuilder();
}
