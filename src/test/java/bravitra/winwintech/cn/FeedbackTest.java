/*
 * Drives the feedback screen end to end against a local backend. Fields are filled through Device
 * commands, the request is checked by what the backend recorded, and the screen is checked in the
 * printed transcript. One test covers a successful send with normalised fields and a repeated tap;
 * the other covers refusal of an empty form, a network failure, and recovery on the same port.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

public class FeedbackTest extends HostedApp {

    @Test
    public void formSendsNormalizedFieldsThanksAndCloses() {
        launchAgreed();
        run("start FeedbackActivity");
        FeedbackActivity form = (FeedbackActivity) device.top();
        // Set directly rather than through type, so the surrounding spaces and the CRLF reach the
        // field; the sent value must come out trimmed, with a plain newline.
        form.feedbackInput.setText("  朗读声音太小\r\n希望能调大  ");
        // btn_submit is tapped twice in a row, yet the backend must hold one record afterwards;
        // wait 500 lets the request return.
        String shown = run("type et_requirement 定时关闭", "type et_phone 13800138000", "type et_wechat sleep_fan",
                "tap btn_submit", "tap btn_submit", "wait 500");
        assertTrue(shown, shown.contains("== dialog: 提交成功") && shown.contains("感谢您的反馈"));
        assertEquals(1, server.backend().feedback.size());
        Map<String, Object> sent = server.backend().feedback.get(0);
        assertEquals("朗读声音太小\n希望能调大", sent.get("feedback"));
        // A field left untouched goes out as an empty string.
        assertEquals("", sent.get("suggestion"));
        assertEquals("定时关闭", sent.get("requirement"));
        assertEquals("13800138000", sent.get("phone"));
        assertEquals("sleep_fan", sent.get("wechat"));
        // The device id sent must match the first key of the backend's devices map.
        assertEquals(server.backend().devices.keySet().iterator().next(), sent.get("device_id"));
        shown = run("dialog 好的");
        assertTrue(shown, shown.contains("(closed FeedbackActivity)") && shown.contains("== screen: MainActivity"));
    }

    @Test
    public void emptyFormRefusedFailureReenablesSubmitBackCloses() throws Exception {
        launchAgreed();
        // exec trims 'type et_feedback    ' to an empty text; with only a phone number filled in,
        // the form refuses to send.
        run("start FeedbackActivity", "type et_feedback    ", "type et_phone 13800138000", "tap btn_submit", "wait 300");
        FeedbackActivity form = (FeedbackActivity) device.top();
        assertTrue(ShadowToast.showedToast("请至少填写一项反馈内容"));
        assertTrue(server.backend().feedback.isEmpty());
        // The port is kept so the backend restarted below answers at the address the app was
        // given.
        int port = server.port();
        server.stop();
        String shown = run("type et_suggestion 增加白噪音", "tap btn_submit", "wait 500");
        assertTrue(shown, shown.contains("== last toast: 网络请求失败") && !shown.contains("== dialog"));
        // After the failure the button is enabled again and the submitting flag cleared, so
        // another tap can retry.
        assertTrue(form.submitButton.isEnabled());
        assertFalse(form.submitting);
        server = BackendServer.start(port);
        shown = run("tap btn_submit", "wait 500");
        assertTrue(shown, shown.contains("== dialog: 提交成功"));
        assertEquals("增加白噪音", server.backend().feedback.get(0).get("suggestion"));
        // A second form opens on top, and its back button must close it.
        run("start FeedbackActivity");
        shown = run("tap btn_back");
        assertTrue(shown, shown.contains("(closed FeedbackActivity)"));
    }
}
