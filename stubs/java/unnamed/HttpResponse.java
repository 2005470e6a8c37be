// Stand-in for OkHttp's response (okhttp3.Response): status, success flag and body.
package unnamed;

import java.io.Closeable;

import okhttp3.Response;

public final class HttpResponse implements Closeable {
    public final Response response;
    public final ResponseBody body;
    public final int statusCode;
    public final boolean successful;

    public HttpResponse(Response response) {
        this.response = response;
        this.body = response.body() == null ? null : new ResponseBody(response.body());
        this.statusCode = response.code();
        this.successful = response.isSuccessful();
    }

    @Override
    public void close() {
        response.close();
    }
}
