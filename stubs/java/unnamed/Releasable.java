// Stand-in for the library's "release after use" interface (e.g. a lock or Closeable-like guard).
package unnamed;

public interface Releasable {
    void release();
}
