/*
 * Both methods are abstract, so every callback given to an HttpCall must handle the response and
 * the network failure.
 */
package unnamed;

import java.io.IOException;

/** Callback of an enqueued HttpCall: the answer, or the failure to get one. */
public interface RpcCallback extends ResultCallback {
    void onNetworkFailure(IOException e);

    void onResponse(HttpResponse response);
}
