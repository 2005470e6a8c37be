// Stand-in for OkHttp's call (okhttp3.Call): one request, run with execute() or enqueue(callback).
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpCall {
    public final Call call;
    public volatile boolean canceled;

    public HttpCall(HttpClient client, HttpRequest request) {
        Request.Builder builder = new Request.Builder().url((HttpUrl) request.url);
        ArrayList<String> headers = request.headers == null ? null : ((DismissAction) request.headers).namesAndValues;
        if (headers != null) {
            for (int i = 0; i + 1 < headers.size(); i += 2) {
                builder.addHeader(headers.get(i), headers.get(i + 1));
            }
        }
        JsonRequestBody body = (JsonRequestBody) request.body;
        builder.method((String) request.method, body == null ? null : body.body);
        call = client.newCall(builder.build());
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(call.execute());
    }

    /** The callback runs on OkHttp's thread; the response is closed after onResponse returns. */
    public void enqueue(final RpcCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onNetworkFailure(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                HttpResponse httpResponse = new HttpResponse(response);
                try {
                    callback.onResponse(httpResponse);
                } finally {
                    // OkHttp leaves closing to the callback, so here the body cannot be read after
                    // onResponse returns.
                    httpResponse.close();
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
        call.cancel();
    }
}
