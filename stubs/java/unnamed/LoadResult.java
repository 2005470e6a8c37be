// Stand-in for the image loader's request-handler result.
package unnamed;

public final class LoadResult {
}
