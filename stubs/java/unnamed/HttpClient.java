// Stand-in for OkHttp's client (okhttp3.OkHttpClient). Every request of the app passes newCall.
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpClient {
    public final OkHttpClient client;

    public HttpClient(HttpClientBuilder builder) {
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * With the system property bravitra.backend set (e.g. http://127.0.0.1:8790), the request goes
     * to that scheme, host and port instead; path and query stay.
     */
    public Call newCall(Request request) {
        // OkHttpClient has no such redirect, and here a malformed property makes HttpUrl.get throw
        // on every call.
        String backend = System.getProperty("bravitra.backend");
        if (backend != null && !backend.isEmpty()) {
            HttpUrl base = HttpUrl.get(backend);
            HttpUrl url = request.url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return client.newCall(request);
    }
}
