// Stand-in for okio's OutputStream sink (okio.Okio.sink(OutputStream)).
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

public final class FileSink implements Sink {
    public final Sink sink;
    public final Timeout timeout;

    public FileSink(OutputStream out, SinkTimeout timeout) {
        // Writes check the inner sink's own Timeout, and the one passed in is only returned.
        this.sink = okio.Okio.sink(out);
        this.timeout = timeout;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        sink.write(source, byteCount);
    }

    @Override
    public void flush() throws IOException {
        sink.flush();
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }
}
