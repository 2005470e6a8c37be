// Stand-in for OkHttp's client builder (okhttp3.OkHttpClient.Builder): the timeouts, in milliseconds.
package unnamed;

public final class HttpClientBuilder {
    public long connectTimeout = 10000L;
    public long readTimeout = 10000L;
}
