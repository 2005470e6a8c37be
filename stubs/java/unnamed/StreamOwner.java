// Stand-in for the cache entry that owns an open stream (OkHttp's cache internals): the lock of its
// streams, told by streamClosed() when one of them is done.
package unnamed;

public class StreamOwner {
    public int openStreams;

    public void streamClosed() {
        synchronized (this) {
            if (openStreams > 0) {
                openStreams--;
            }
        }
    }
}
