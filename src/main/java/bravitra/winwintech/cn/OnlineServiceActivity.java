/*
 * Runs the customer-service chat screen. onCreate restores any stored session and calls connect,
 * whose get_session reply is handled by LivechatCallback kind 0; fetchMessages then polls with
 * lastMessageId as the cursor, and appendMessages merges what comes back. Text the user sends
 * shows at once as a pending entry with a negative id, and reconcilePending drops that entry when
 * a guest message with the same body arrives from the server. Every non-empty merge re-sorts the
 * messages, rebuilds the whole view list, and writes the token, channel and last id back to
 * preferences with the unread count set to zero.
 */
package bravitra.winwintech.cn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.ChatMessage;
import unnamed.DeferredActionRunner;
import unnamed.LivechatApiClient;
import unnamed.MessageComparator;
import unnamed.LivechatCallback;
import unnamed.ResultDispatcher;
import unnamed.SendCallback;
import unnamed.ServiceTask;
import unnamed.SuggestedResponse;

/**
 * Live chat with customer service over the Odoo-style livechat JSON-RPC API. The guest session
 * (token, channel) and the last seen message id are kept in the bravitra_feedback_session
 * preferences, which MainActivity polls for the unread count. connectionState: 1 connecting,
 * 2 connected, 3 failed.
 */
public class OnlineServiceActivity extends BaseActivity {
    public final LivechatApiClient apiClient = new LivechatApiClient();
    /**
     * Bound to the main looper. onDestroy clears every callback on it, so the delayed check posted
     * by sendText never runs after the screen is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ServiceTask timeoutTask = new ServiceTask(this, 0);
    public SharedPreferences prefs;

    public TextView titleView;
    public TextView statusView;
    public View scrollView;
    public LinearLayout messageList;
    public View inputBar;
    public EditText inputField;
    public Button sendButton;

    /**
     * Set by connect, and checked first by it, so a second connect call returns early while one
     * session request is still out.
     */
    public boolean connecting;
    /**
     * Empty means there is no session: fetchMessages does not poll, and connect asks for a new
     * guest without a guest_token.
     */
    public String guestToken = "";
    public int channelId;
    /**
     * Fallback name for agent messages whose authorName is empty.
     */
    public String agentName = "\u5ba2\u670d";
    /**
     * Starts at 0, before the first connect. Only state 2 enables the send button, and sendText
     * checks the same condition.
     */
    public int connectionState;
    public int failureCount;
    /**
     * Highest server id merged so far, kept with Math.max. Pending entries are never put in
     * messages, so their negative ids never move it.
     */
    public int lastMessageId;
    /**
     * Starts at 1, so pending ids (-key) run -1, -2 and onward, and key 0 never names a pending
     * entry.
     */
    public int nextPendingKey = 1;
    public final ArrayList<ChatMessage> messages = new ArrayList<>();
    /**
     * Ids already merged. A poll that returns overlapping messages adds nothing twice, because add
     * returns false for a known id.
     */
    public final HashSet<Integer> shownIds = new HashSet<>();
    /** Sent messages shown before the server has them, by pending key. */
    public final LinkedHashMap<Integer, ChatMessage> pendingOptimistic = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        titleView = findViewById(R.id.tv_chat_title);
        statusView = findViewById(R.id.tv_chat_status);
        scrollView = findViewById(R.id.sv_chat_messages);
        messageList = findViewById(R.id.ll_chat_messages);
        inputBar = findViewById(R.id.ll_chat_input_bar);
        inputField = findViewById(R.id.et_chat_input);
        sendButton = findViewById(R.id.btn_chat_send);
        findViewById(R.id.btn_back).setOnClickListener(new ServiceTask(this, 5));
        sendButton.setOnClickListener(new ServiceTask(this, 4));
        statusView.setOnClickListener(new ServiceTask(this, 6));
        inputBar.setVisibility(View.GONE);

        // A stored session is reused; the history is loaded from the start each time.
        prefs = getSharedPreferences("bravitra_feedback_session", MODE_PRIVATE);
        // The defaults "" and 0 mean no stored session, and connect then starts a fresh one.
        guestToken = prefs.getString("livechat_guest_token", "");
        channelId = prefs.getInt("livechat_channel_id", 0);
        connect();
    }

    @Override
    protected void onDestroy() {
        // Removes all pending callbacks, including the 5000 ms runner posted by sendText, before
        // the activity is torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Opens (or resumes, with the stored guest token) the guest session. */
    public void connect() {
        // Guard against overlapping session requests.
        if (connecting) {
            return;
        }
        connecting = true;
        // The connecting status shows and send is disabled before the request goes out.
        connectionState = 1;
        updateConnectionUi();
        try {
            JSONObject params = new JSONObject();
            params.put("channel_id", 1);
            params.put("anonymous_name", "\u8bbf\u5ba2");
            params.put("persisted", true);
            // The stored token is sent only when there is one, so that session can be resumed;
            // without it the server gets a new anonymous guest.
            if (!guestToken.isEmpty()) {
                params.put("guest_token", guestToken);
            }
            apiClient.rpcCall("/im_livechat/cors/get_session", params,
                    new ResultDispatcher(apiClient, 22, new LivechatCallback(this, 0)));
        } catch (JSONException e) {
            LivechatApiClient.logError("build livechatInitSession failed", e);
            // A request that cannot be built goes down the same failure path as a failed call, so
            // the screen shows the same outcome.
            new LivechatCallback(this, 0).onFailure("\u6784\u5efa\u8bf7\u6c42\u5931\u8d25");
        }
    }

    /** Asks for the messages after the last one shown. */
    public void fetchMessages() {
        // Until a session exists (empty token or channel 0) there is nothing to poll.
        if (guestToken.isEmpty() || channelId <= 0) {
            return;
        }
        // Only messages after lastMessageId are asked for; LivechatCallback kind 1 receives them.
        apiClient.pollLivechatMessages(guestToken, channelId, lastMessageId, new LivechatCallback(this, 1));
    }

    public void sendText() {
        String text = inputField.getText().toString().trim();
        // Whitespace-only input, or any state other than connected, is ignored, and the field
        // keeps its text.
        if (text.isEmpty() || connectionState != 2) {
            return;
        }
        inputField.setText("");
        // Example: the first send takes key 1, gives the message id -1, and leaves nextPendingKey
        // at 2.
        int key = nextPendingKey++;
        ChatMessage pending = new ChatMessage();
        pending.id = -key;
        pending.body = text;
        // Marked read so the user's own message never counts as unread.
        pending.read = true;
        // LinkedHashMap keeps the send order, so pending messages render in the order they were
        // typed, after all server messages.
        pendingOptimistic.put(key, pending);
        // Rendered before the request goes out, so the text shows at once.
        render();
        try {
            JSONObject postData = new JSONObject();
            postData.put("body", text);
            postData.put("message_type", "comment");
            JSONObject params = new JSONObject();
            params.put("guest_token", guestToken);
            params.put("thread_model", "discuss.channel");
            params.put("thread_id", channelId);
            params.put("post_data", postData);
            // The same callback, with this key, is also handed to the delayed runner below.
            SendCallback callback = new SendCallback(key, this);
            apiClient.rpcCall("/im_livechat/cors/message/post", params, callback);
            // Should the answer not come back, the message list is checked again later.
            handler.postDelayed(new DeferredActionRunner(key, 2, callback), 5000L);
        } catch (JSONException e) {
            // If the request cannot be built, the pending entry stays on screen.
            LivechatApiClient.logError("build livechatPostMessage failed", e);
        }
    }

    /** Sends the chosen chatbot answer. */
    public void selectSuggestion(ChatMessage message, SuggestedResponse response) {
        // Set before the request, so the following render hides every answer button of this
        // message at once.
        response.selected = true;
        render();
        try {
            JSONObject params = new JSONObject();
            params.put("guest_token", guestToken);
            params.put("channel_id", channelId);
            params.put("message_id", message.id);
            params.put("selected_answer_id", response.id);
            // Key 0 is never a pending key, since keys start at 1.
            apiClient.rpcCall("/im_livechat/cors/chatbot/answer/save", params, new SendCallback(0, this));
        } catch (JSONException e) {
            LivechatApiClient.logError("build livechatSaveAnswer failed", e);
        }
    }

    /** Adds the messages not shown yet, marks them read and stores the state. */
    public static void appendMessages(OnlineServiceActivity activity, List received) {
        // With nothing received, the method neither renders nor persists.
        if (received == null || received.isEmpty()) {
            return;
        }
        for (Object item : received) {
            ChatMessage message = (ChatMessage) item;
            // add returns false for an id already shown, which skips duplicates from overlapping
            // polls.
            if (activity.shownIds.add(message.id)) {
                message.read = true;
                activity.messages.add(message);
                // Example: with lastMessageId 5 and new ids 7, 9, 8, the cursor ends at 9.
                activity.lastMessageId = Math.max(activity.lastMessageId, message.id);
            }
        }
        // New messages are appended at the end, so the list is sorted again after each batch.
        activity.messages.sort(new MessageComparator(3));
        // reconcilePending also renders, so every non-empty batch refreshes the screen before the
        // state is stored.
        activity.reconcilePending();
        activity.persistState();
    }

    /** Drops the pending messages the server now has (a guest message with the same text). */
    public void reconcilePending() {
        // An explicit iterator allows removal while looping without a
        // ConcurrentModificationException.
        Iterator<ChatMessage> iterator = pendingOptimistic.values().iterator();
        while (iterator.hasNext()) {
            ChatMessage pending = iterator.next();
            for (ChatMessage message : messages) {
                // Matching uses the body text alone and ignores ids: one guest message with a
                // given body clears every pending entry with that body.
                if (!message.fromAgent && pending.body.equals(message.body)) {
                    iterator.remove();
                    break;
                }
            }
        }
        // Renders even when nothing was removed, which shows the newly appended messages.
        render();
    }

    public void persistState() {
        // A null token is stored as "". The unread count is reset because every merged message has
        // just been marked read; apply writes in the background.
        prefs.edit()
                .putString("livechat_guest_token", guestToken == null ? "" : guestToken)
                .putInt("livechat_channel_id", channelId)
                .putInt("livechat_last_message_id", lastMessageId)
                .putInt("livechat_unread_count", 0)
                .apply();
    }

    public void updateConnectionUi() {
        // States 0 and 2 both fall to the default branch and hide the status line.
        switch (connectionState) {
            case 1:
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(R.string.chat_connecting);
                break;
            case 3:
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(R.string.chat_connect_failed);
                break;
            default:
                statusView.setVisibility(View.GONE);
        }
        sendButton.setEnabled(connectionState == 2);
    }

    /**
     * Shows every message, then the pending ones. Chatbot answers show as buttons under their
     * message until one is chosen.
     */
    public void render() {
        // Rebuilds every view from scratch on each call, so the work grows with the length of the
        // conversation.
        messageList.removeAllViews();
        // A copy lets pending entries be listed after the server messages without adding them to
        // messages.
        ArrayList<ChatMessage> all = new ArrayList<>(messages);
        all.addAll(pendingOptimistic.values());
        for (ChatMessage message : all) {
            TextView view = new TextView(this);
            // Agent messages use their own author name, or agentName when it is empty; guest
            // messages, pending ones included, use the chat_me string.
            String author = message.fromAgent
                    ? (message.authorName.isEmpty() ? agentName : message.authorName)
                    : getString(R.string.chat_me);
            view.setText(author + "\uff1a" + message.body);
            view.setTextColor(getColor(R.color.text_primary));
            // Agent messages are aligned to the start, the user's own to the end.
            view.setGravity(message.fromAgent ? Gravity.START : Gravity.END);
            view.setPadding(0, 12, 0, 12);
            messageList.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Once any answer of a message is selected, none of its buttons are drawn again.
            boolean answered = false;
            for (SuggestedResponse response : message.suggestedResponses) {
                answered |= response.selected;
            }
            if (!answered) {
                for (SuggestedResponse response : message.suggestedResponses) {
                    Button button = new Button(this);
                    button.setText(response.text);
                    button.setOnClickListener(new ServiceTask(this, 3, message, response));
                    messageList.addView(button);
                }
            }
        }
        // Posted instead of run directly, so it runs after this rebuild has finished.
        scrollView.post(new ServiceTask(this, 7));
    }
}
