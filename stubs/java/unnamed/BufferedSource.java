// Stand-in for okio.BufferedSource: read as an InputStream.
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class BufferedSource {
    public final okio.BufferedSource source;

    public BufferedSource(okio.BufferedSource source) {
        this.source = source;
    }

    public InputStream inputStream() {
        return source.inputStream();
    }

    public void close() throws IOException {
        source.close();
    }
}
