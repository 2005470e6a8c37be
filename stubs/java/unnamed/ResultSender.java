// Stand-in for the payment SDK's result channel (the JSON answer to its web bridge).
package unnamed;

import org.json.JSONObject;

public interface ResultSender {
    void send(JSONObject result);
}
