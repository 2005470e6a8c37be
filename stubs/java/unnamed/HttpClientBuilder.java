package unnamed;

// Stand-in for OkHttp's client builder (okhttp3.OkHttpClient.Builder): the timeouts, in milliseconds.
public final class HttpClientBuilder {
    public long connectTimeout = 10000L;
    public long readTimeout = 10000L;
}
