/*
 * Exercises the customer-service chat screen from end to end against the local BackendServer. Each
 * test drives the app with run() command strings and reads back the screen dump it returns. It
 * then checks the backend's chats and messages maps and the "bravitra_feedback_session"
 * preferences, where the chat keeps its guest token and the highest message id it has seen, so a
 * later opening reuses the session. The last test calls LivechatApiClient.parseMessages directly
 * on a hand-built store JSON.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.BackendServer;
import unnamed.ChatMessage;
import unnamed.LivechatApiClient;
import unnamed.LivechatCallback;

public class LiveChatTest extends HostedApp {

    @Test
    public void chatConnectsSendsAndShowsOperatorReply() throws Exception {
        launchAgreed();
        String shown = run("tap btn_contact_service", "wait 2000");
        assertTrue(shown, shown.contains("[tv_chat_title] 客服小安")
                && shown.contains("心安眠助手：您好，我是心安眠助手，请问有什么可以帮您？") && shown.contains("  会员与支付"));
        shown = run("tap 会员与支付", "type et_chat_input 我睡不着怎么办", "tap btn_chat_send", "wait 2000");
        // The indexOf == lastIndexOf check requires the typed message to appear exactly once, so
        // it is not drawn a second time when the server returns it. The missing option text shows
        // that the option list is gone once an option has been chosen.
        assertTrue(shown, shown.contains("我：会员与支付") && shown.contains("心安眠助手：会员可在")
                && shown.indexOf("我：我睡不着怎么办") == shown.lastIndexOf("我：我睡不着怎么办") && shown.contains("我：我睡不着怎么办")
                && !shown.contains("  朗读与配音"));
        // Confirms that the typed text reached the backend, not only the local message list.
        assertTrue(server.backend().messages.values().stream().anyMatch(m -> m.body().equals("我睡不着怎么办")));
        adminReply("您好，我来帮您看看");
        // The operator reply is not shown 30 s after it was added but is shown after 41 s in
        // total, so the chat's polling picks it up between those two bounds.
        assertFalse(run("wait 30000").contains("客服小安：您好，我来帮您看看"));
        assertTrue(run("wait 11000").contains("客服小安：您好，我来帮您看看"));
        SharedPreferences session = prefs();
        // The stored guest token must equal the backend's only chat key. The stored last id must
        // equal the highest message id, which includes the operator reply just fetched.
        assertEquals(server.backend().chats.keySet().iterator().next(), session.getString("livechat_guest_token", ""));
        assertEquals((int) Collections.max(server.backend().messages.keySet()),
                session.getInt("livechat_last_message_id", 0));
        // Back returns to the main screen, and the label ends right after its text, so no unread
        // count is appended once the chat has been read.
        assertTrue(run("back").contains("[btn_contact_service] 联系客服\n"));
    }

    @Test
    public void stoppedBackendShowsFailureAndRetries() throws Exception {
        launchAgreed();
        int port = server.port();
        server.stop();
        String shown = run("tap btn_contact_service", "wait 2000");
        // With the server stopped, the status line offers a retry and the send button is not drawn
        // at all.
        assertTrue(shown, shown.contains("[tv_chat_status] 连接失败，点击重试") && !shown.contains("[btn_chat_send]"));
        // Restarting on the same port lets the address the app already uses reach the new server.
        server = BackendServer.start(port);
        shown = run("tap tv_chat_status", "wait 2000");
        assertTrue(shown, shown.contains("[tv_chat_title] 客服小安") && !shown.contains("连接失败"));
        server.stop();
        // After the second stop, the failure text is absent at 81 s but present by 126 s, so the
        // failure state appears only after that much failed polling.
        assertFalse(run("wait 81000").contains("连接失败"));
        assertTrue(run("wait 45000").contains("[tv_chat_status] 连接失败，点击重试"));
        OnlineServiceActivity chat = (OnlineServiceActivity) device.top();
        // A success delivered straight through LivechatCallback clears the failure text and resets
        // failureCount to zero.
        new LivechatCallback(chat, 1).onSuccess(new ArrayList<ChatMessage>());
        assertFalse(run("wait 100").contains("连接失败"));
        assertEquals(0, chat.failureCount);
    }

    @Test
    public void storedSessionIsReusedAndUnknownOneReplaced() {
        launchAgreed();
        run("tap btn_contact_service", "wait 2000", "type et_chat_input 你好", "tap btn_chat_send", "wait 2000", "back");
        String shown = run("tap btn_contact_service", "wait 2000");
        // The greeting appears only once, so reopening with a stored session reloads the history
        // without a second welcome, and the backend still holds a single chat.
        assertTrue(shown, shown.contains("我：你好") && shown.indexOf("您好，我是心安眠助手") == shown.lastIndexOf("您好，我是心安眠助手"));
        assertEquals(1, server.backend().chats.size());
        run("back");
        // A token the backend does not know makes the app start a fresh chat: the old history is
        // gone, the greeting returns, a second chat exists, and the stored token becomes the new
        // chat's key.
        prefs().edit().putString("livechat_guest_token", "gone").apply();
        shown = run("tap btn_contact_service", "wait 2000");
        assertTrue(shown, !shown.contains("我：你好") && shown.contains("请问有什么可以帮您"));
        assertEquals(2, server.backend().chats.size());
        assertTrue(server.backend().chats.containsKey(prefs().getString("livechat_guest_token", "")));
    }

    @Test
    public void parseMessagesTellsAuthorsBodiesAnswersAndSinceId() throws Exception {
        // The store mixes these cases: id 7 has a markup-pair body with escaped entities, id 5 has
        // no author, id 6 is written by the partner of a res.users record, id 3 lies below the
        // since id, and id 8 is a chatbot question. The question's step lists answers as pairs, as
        // a bare id resolved through chatbot.script.answer, with a zero id and with empty text.
        JSONObject store = new JSONObject("{"
                + "\"mail.message\":[{\"id\":7,\"body\":[\"markup\",\"<p>a &amp;lt; b&nbsp;</p>\"],\"author_id\":[50,\"客服小安\"]},"
                + "{\"id\":5,\"body\":\"我的问题\",\"author_id\":false},"
                + "{\"id\":6,\"body\":\"用户回声\",\"author_id\":[60,\"小王\"]},"
                + "{\"id\":3,\"body\":\"旧消息\",\"author_id\":[50,\"客服小安\"]},"
                + "{\"id\":8,\"body\":\"请选择\",\"author_id\":[70,\"助手\"]}],"
                + "\"res.users\":[{\"id\":2,\"name\":\"小王\",\"partner_id\":[60]}],"
                + "\"chatbot.message\":[{\"id\":1,\"mail_message_id\":8,\"script_step_id\":4,\"step_type\":\"question_selection\"}],"
                + "\"chatbot.script.step\":[{\"id\":4,\"suggested_answers\":[[9,\"旧\"]],\"all_answers\":[[1,\"甲\"],2,[0,\"无\"],[3,\"\"]]}],"
                + "\"chatbot.script.answer\":[{\"id\":2,\"name\":\"乙\"}]}");
        // With no id filter and a since id of 4, message 3 is dropped and the rest come back
        // ordered 5, 6, 7, 8. Messages 5 and 6 count as the user's (no author, or an author that
        // is a known user's partner), and 7 counts as the agent's.
        List<ChatMessage> list = LivechatApiClient.parseMessages(null, store, null, 4);
        assertEquals(4, list.size());
        assertEquals(5, list.get(0).id);
        assertFalse(list.get(0).fromAgent);
        assertFalse(list.get(1).fromAgent);
        assertTrue(list.get(2).fromAgent);
        // The markup body loses its tags and the nbsp, and one round of entity decoding turns
        // &amp;lt; into &lt;.
        assertEquals("a &lt; b", list.get(2).body);
        assertEquals("客服小安", list.get(2).authorName);
        ChatMessage question = list.get(3);
        // Only all_answers is used: [1,"甲"] and the bare 2, resolved to "乙", are kept, while the
        // zero id and the empty text are skipped. The old suggested_answers entry does not appear.
        assertEquals(2, question.suggestedResponses.size());
        assertEquals("甲", question.suggestedResponses.get(0).text);
        assertEquals("乙", question.suggestedResponses.get(1).text);
        assertTrue(question.systemMessage);
        // An id list of [8,7] with since id 7 keeps only listed ids above 7, which leaves message
        // 8.
        List<ChatMessage> only = LivechatApiClient.parseMessages(null, store, new JSONArray("[8,7]"), 7);
        assertEquals(1, only.size());
        assertEquals(8, only.get(0).id);
        // A null store yields an empty list rather than an exception.
        assertTrue(LivechatApiClient.parseMessages(null, null, null, 0).isEmpty());
    }

    private SharedPreferences prefs() {
        return device.app.getSharedPreferences("bravitra_feedback_session", Context.MODE_PRIVATE);
    }
}
