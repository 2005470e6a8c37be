// Stand-in for okio.Source: a readable stream that can be closed (implementers close what they hold).
package unnamed;

public interface Source {
    /**
     * A no-op here; okio.Source makes close abstract and also declares read and timeout.
     */
    default void close() {
    }
}
