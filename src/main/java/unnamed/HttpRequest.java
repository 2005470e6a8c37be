/*
 * Two unrelated roles share this type. Kind 0 copies a request builder's fields, by position, when
 * it is constructed. Kind 1 is used as the RpcCallback for a cached fetch: on success it parses
 * the answer, then caches it, then delivers it. On any failure it first tries the stale copy
 * through parseCachedJson and reports an error only when that returns false.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Kind 0 is a request built from an AudioCacheManager request builder (url, method, headers,
 * body). Kind 1 is the network callback of LivechatApiClient.fetchWithCache: it parses the answer,
 * stores the body in the API cache and calls back; on failure it falls back to the stale cached
 * body, else reports the error.
 */
public final class HttpRequest implements RpcCallback {
    // kind 0
    public Object url;
    public Object method;
    public Object headers;
    public Object body;
    // kind 1
    public LivechatApiClient client;
    public String cacheKey;
    public String cached;
    public JsonResponseParser parser;
    public ResponseParser callback;
    /**
     * A null cache turns saving off while keeping the stale fallback.
     */
    public DismissAction cache;

    public HttpRequest(AudioCacheManager builder) {
        // The builder's fields are mapped by position: cacheDir becomes url, httpClient becomes
        // method, executor becomes headers and futures becomes body.
        this.url = builder.cacheDir;
        this.method = builder.httpClient;
        this.headers = builder.executor;
        this.body = builder.futures;
    }

    public HttpRequest(LivechatApiClient client, String cacheKey, String cached, JsonResponseParser parser,
                       ResponseParser callback, DismissAction cache) {
        this.client = client;
        this.cacheKey = cacheKey;
        this.cached = cached;
        this.parser = parser;
        this.callback = callback;
        this.cache = cache;
    }

    @Override
    public void onNetworkFailure(IOException e) {
        LivechatApiClient.logError("request failed: " + cacheKey, e);
        // The error reaches the callback only when parseCachedJson returns false.
        if (!LivechatApiClient.parseCachedJson(client, cached, parser, callback)) {
            callback.onFailure("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
        }
    }

    @Override
    public void onResponse(HttpResponse response) {
        String error;
        try {
            String text = response.body != null ? response.body.string() : "";
            JSONObject json = new JSONObject(text);
            // code defaults to 200, so a body without a code counts as success whenever
            // response.successful is true.
            if (response.successful && json.optInt("code", 200) == 200) {
                // Parsing happens before saving, so a body the parser rejects is never cached.
                Object parsed = parser.parse(json);
                if (cache != null) {
                    cache.save(cacheKey, text);
                }
                callback.onSuccess(parsed);
                return;
            }
            // The error text prefers the body's msg; otherwise it is a fixed text followed by the
            // status code, for example ending in 502.
            error = json.optString("msg", "\u670d\u52a1\u5668\u9519\u8bef " + response.statusCode);
        } catch (Exception e) {
            LivechatApiClient.logError("parse response failed: " + cacheKey, e);
            error = "\u89e3\u6790\u6570\u636e\u5931\u8d25";
        }
        if (!LivechatApiClient.parseCachedJson(client, cached, parser, callback)) {
            callback.onFailure(error);
        }
    }
}
