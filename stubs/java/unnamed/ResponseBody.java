// Stand-in for OkHttp's response body (okhttp3.ResponseBody).
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class ResponseBody implements Closeable {
    public final okhttp3.ResponseBody body;

    public ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** The whole body as text; a read failure is thrown unchecked. */
    public String string() {
        try {
            return body.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Content length, -1 when unknown. */
    public long contentLength() {
        return body.contentLength();
    }

    /** The body as a source. */
    public BufferedSource source() {
        return new BufferedSource(body.source());
    }

    @Override
    public void close() {
        body.close();
    }
}
