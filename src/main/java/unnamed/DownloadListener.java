/*
 * A single-boolean callback that ends a voice preparation.
 */
package unnamed;

/** Answer of a server-voice preparation: true when the voice can play. */
public interface DownloadListener {
    void onResult(boolean ready);
}
