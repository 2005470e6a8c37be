// Stand-in for OkHttp's request body (okhttp3.RequestBody.create(String, MediaType)).
package unnamed;

public final class JsonRequestBody {
    public final okhttp3.RequestBody body;

    public JsonRequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }

    public static JsonRequestBody create(String content, MediaTypeInfo type) {
        return new JsonRequestBody(okhttp3.RequestBody.create(content, type == null ? null : type.type));
    }
}
