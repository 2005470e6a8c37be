/*
 * Turns a JSON-RPC answer into chat messages and sends both success and failure to
 * LivechatCallback kind 2, so sending and suggestion taps share one display path.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

import bravitra.winwintech.cn.OnlineServiceActivity;

/**
 * The live-chat JSON-RPC answer to a sent message or a chosen suggestion (index = pending key):
 * its messages are shown; DeferredActionRunner kind 2 later reconciles the pending message.
 */
public final class SendCallback implements PollCallback {
    public final Object activity;

    public SendCallback(int index, OnlineServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJsonResult(JSONObject result) {
        OnlineServiceActivity chat = (OnlineServiceActivity) activity;
        // A null result passes null for both data and messages; parseMessages then decides what
        // list it returns.
        ArrayList messages = LivechatApiClient.parseMessages(chat.apiClient,
                result != null ? result.optJSONObject("data") : null,
                result != null ? result.optJSONArray("messages") : null, 0);
        // A new LivechatCallback is made for each answer, so it keeps no state between calls.
        new LivechatCallback(chat, 2).onResult(messages);
    }

    @Override
    public void onFailure(String error) {
        new LivechatCallback((OnlineServiceActivity) activity, 2).onFailure(error);
    }
}
