// Stand-in for okio.BufferedSink over a sink.
package unnamed;

import java.io.IOException;

public final class BufferedSink {
    public final okio.BufferedSink sink;

    public BufferedSink(okio.Sink sink) {
        this.sink = okio.Okio.buffer(sink);
    }

    /** Writes the first byteCount bytes of data. */
    public void write(byte[] data, int byteCount) throws IOException {
        sink.write(data, 0, byteCount);
    }

    public void flush() throws IOException {
        sink.flush();
    }

    public void close() throws IOException {
        sink.close();
    }
}
