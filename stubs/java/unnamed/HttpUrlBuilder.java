// Stand-in for OkHttp's URL builder (okhttp3.HttpUrl.Builder): parse an absolute URL, then build.
package unnamed;

import okhttp3.HttpUrl;

public final class HttpUrlBuilder {
    public HttpUrl url;

    public HttpUrlBuilder(int kind) {
    }

    /** Parses input, resolved against base when base is given. */
    public void parse(HttpUrl base, String input) {
        // With a base, bad input gives null here, while OkHttp's parse throws.
        url = base == null ? HttpUrl.get(input) : base.resolve(input);
    }

    public HttpUrl build() {
        return url;
    }
}
