/*
 * Covers the main screen's start-up and menu: privacy consent comes before anything else, then
 * trial start or expiry as the backend reports it, the unread chat badge, the one-time usage hint,
 * the guide pages and the review dialog. Most tests launch the app and read run() screen dumps.
 * The last two build ResourceHolder and ResultHolder objects by hand, feeding a server answer or a
 * poll batch straight into the activity's subscription manager or chat preferences. Subscription
 * state is stored as JSON under "subscription_state" in "BraviTraSubscription", and chat state in
 * "bravitra_feedback_session".
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.time.Instant;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChatMessage;
import unnamed.MembershipStatus;
import unnamed.RequestInfo;
import unnamed.ResourceHolder;
import unnamed.ResponseInfo;
import unnamed.ResultHolder;
import unnamed.StatusCallback;

public class MainScreenTest extends HostedApp {
    /**
     * The toast shown on the first launch after consent; usageGuideHintShowsOnce checks that it
     * appears on that launch only.
     */
    private static final String HINT = "第一次使用？点击“使用说明”了解如何使用";

    @Test
    public void firstStartAsksConsentThenStartsTrial() {
        device.launch();
        String shown = run("screen");
        // A fresh start shows the privacy dialog first; agreeing is what registers the device and
        // starts the 7-day trial on the backend.
        assertTrue(shown, shown.contains("== dialog: 隐私政策"));
        shown = agree();
        assertTrue(shown, shown.contains("[btn_membership] 试用中 · 剩余7天"));
        assertEquals(1, server.backend().devices.size());
        assertTrue(server.backend().devices.values().iterator().next().trialEnd.isAfter(Instant.now()));
        String stored = prefs("BraviTraSubscription").getString("subscription_state", "");
        // serverSynced true records that the backend confirmed the trial;
        // trialStartsLocallyWhenBackendUnreachable expects false instead.
        assertTrue(stored, stored.contains("\"status\":\"trialing\"") && stored.contains("\"serverSynced\":true"));
    }

    @Test
    public void consentViewShowsPolicyAndDisagreeClosesApp() {
        device.launch();
        String shown = run("dialog 查看隐私政策");
        assertTrue(shown, shown.contains("(web page file:///android_asset/privacy_policy.html)"));
        shown = run("back");
        assertTrue(shown, shown.contains("== screen: MainActivity") && shown.contains("== dialog: 隐私政策"));
        shown = run("dialog 不同意");
        // Declining closes the only activity, registers no device and leaves the agreed flag
        // false.
        assertTrue(shown, shown.contains("(closed MainActivity)") && shown.contains("== screen: (none)"));
        assertTrue(server.backend().devices.isEmpty());
        assertFalse(prefs("bravitra_privacy").getBoolean("privacy_agreed", false));
    }

    @Test
    public void laterStartAfterTrialEndedShowsMemberCenterAndCategoryOpensMembership() {
        launchAgreed();
        // Moving the backend's trial end one minute into the past makes the next launch read the
        // device as expired and store that status.
        server.backend().devices.values().iterator().next().trialEnd = Instant.now().minusSeconds(60);
        run("back");
        device.launch();
        String shown = run("wait 1000");
        assertTrue(shown, shown.contains("[btn_membership] 会员中心"));
        assertTrue(prefs("BraviTraSubscription").getString("subscription_state", "").contains("\"status\":\"expired\""));
        // While expired, a category tap opens membership with a toast instead of the content.
        shown = run("tap item_psy", "wait 300");
        assertTrue(shown, shown.contains("(started MembershipActivity)")
                && shown.contains("== last toast: 试用期已结束，请开通会员后继续使用。"));
    }

    @Test
    public void menuDuringTrialOpensScreens() {
        launchAgreed();
        String shown = run("tap item_hypnosis", "back", "tap item_sounds", "back", "tap btn_membership", "back",
                "tap btn_contact_service", "back");
        for (String screen : new String[] {"ArticleListActivity", "SoundLibraryActivity", "MembershipActivity",
                "OnlineServiceActivity"}) {
            assertTrue(shown, shown.contains("(started " + screen + ")"));
        }
        shown = run("tap btn_app_review");
        // Without com.bbk.appstore installed, review only shows an info dialog; once it is
        // installed, the same tap opens a market link for the app's package with no dialog.
        assertTrue(shown, shown.contains("== dialog: 应用评价") && shown.contains("目前只有vivo手机才能评分，更多平台敬请等待"));
        shown = run("dialog 知道了", "install com.bbk.appstore", "tap btn_app_review");
        assertTrue(shown, shown.contains("market://details?id=bravitra.winwintech.cn") && !shown.contains("== dialog:"));
    }

    @Test
    public void storedChatSessionShowsUnreadCount() throws Exception {
        launchAgreed();
        // Opening the chat once stores a last message id, which the main screen later polls from.
        run("tap btn_contact_service", "wait 2000", "back");
        assertTrue(prefs("bravitra_feedback_session").getInt("livechat_last_message_id", 0) > 0);
        adminReply("您好，我来帮您看看");
        run("back");
        device.launch();
        String shown = run("wait 1000");
        // The operator reply added after leaving the chat is counted as one unread message on
        // relaunch.
        assertTrue(shown, shown.contains("[btn_contact_service] 联系客服(1)"));
    }

    @Test
    public void usageGuideHintShowsOnce() {
        launchAgreed();
        assertTrue(ShadowToast.showedToast(HINT));
        // Clears the recorded toasts so the second launch is judged on its own toasts.
        ShadowToast.reset();
        run("back");
        device.launch();
        run("wait 300");
        assertFalse(ShadowToast.showedToast(HINT));
    }

    @Test
    public void usageGuideAndPrivacyLinkShowPagesAndBackCloses() {
        launchAgreed();
        String shown = run("tap btn_usage_guide", "dialog 图文讲解");
        assertTrue(shown, shown.contains("[tv_title] 使用说明 - 图文讲解")
                && shown.contains("(web page file:///android_asset/usage_guide.html)"));
        shown = run("tap btn_back");
        assertTrue(shown, shown.contains("(closed UsageGuideActivity)") && shown.contains("== screen: MainActivity"));
        shown = run("tap tv_privacy_policy");
        assertTrue(shown, shown.contains("(web page file:///android_asset/privacy_policy.html)"));
        shown = run("back");
        assertTrue(shown, shown.contains("== screen: MainActivity"));
    }

    @Test
    public void videoGuidePlaysTapTogglesBackCloses() {
        launchAgreed();
        String shown = run("tap btn_usage_guide", "dialog 视频讲解", "wait 300");
        // The video is the raw resource voicesetting, addressed by an android.resource URI with
        // the package name and resource id.
        assertTrue(shown, shown.contains("(video android.resource://bravitra.winwintech.cn/" + R.raw.voicesetting + ", playing"));
        shown = run("tap video_view");
        assertTrue(shown, shown.contains(", paused, controls shown)"));
        shown = run("tap video_view");
        assertTrue(shown, shown.contains(", playing, controls shown)"));
        shown = run("tap btn_back");
        assertTrue(shown, shown.contains("(closed VideoGuideActivity)") && shown.contains("== screen: MainActivity"));
    }

    @Test
    public void trialStartsLocallyWhenBackendUnreachable() {
        // Port 1 on loopback leaves the app with no server to reach, so the trial must start
        // locally.
        System.setProperty("bravitra.backend", "http://127.0.0.1:1");
        String shown = launchAgreed();
        // The trial still shows 7 days and content still opens, but the stored state carries
        // serverSynced false.
        assertTrue(shown, shown.contains("[btn_membership] 试用中 · 剩余7天"));
        assertTrue(prefs("BraviTraSubscription").getString("subscription_state", "").contains("\"serverSynced\":false"));
        shown = run("tap item_prose");
        assertTrue(shown, shown.contains("(started ArticleListActivity)"));
    }

    @Test
    public void subscriptionAnswerDecidesStatus() {
        MainActivity activity = (MainActivity) device.launch().top();
        long future = System.currentTimeMillis() + 86_400_000L;
        // Each row maps (stored state, server answer) to the resulting status. A subscription
        // expiry in the answer gives active. No local state plus a future trial end gives
        // trialing. A local active state with a restore token but no server subscription gives
        // transferred. A past trial end gives expired. Nothing known gives none.
        assertEquals("active", refreshWith(activity, local("trialing", future, ""), answer("", "2099-01-01T00:00:00Z")));
        assertEquals("trialing", refreshWith(activity, status("none"), answer("2099-01-01T00:00:00Z", null)));
        assertEquals("transferred", refreshWith(activity, local("active", future, "R-1"), answer("", null)));
        assertEquals("expired", refreshWith(activity, local("trialing", future, ""), answer("2000-01-01T00:00:00Z", null)));
        assertEquals("none", refreshWith(activity, status("none"), answer("", null)));
    }

    @Test
    public void chatPollKeepsHighestIdAndCountsTheBatch() {
        MainActivity activity = (MainActivity) device.launch().top();
        SharedPreferences session = prefs("bravitra_feedback_session");
        // Starting from a last id of 40, the batch 38 and 45 stores the maximum, 45, and counts
        // both messages as unread.
        ResultHolder poll = new ResultHolder(activity, 40, session, 2);
        poll.onSuccess(java.util.Arrays.asList(message(38), message(45)));
        assertEquals(45, session.getInt("livechat_last_message_id", 0));
        assertEquals(2, session.getInt("livechat_unread_count", 0));
        // The starting id 50 beats the batch maximum 47, so 50 stays; the unread count is set to
        // the batch size, 1, not added to the previous 2.
        new ResultHolder(activity, 50, session, 2).onSuccess(java.util.Arrays.asList(message(47)));
        assertEquals(50, session.getInt("livechat_last_message_id", 0));
        assertEquals(1, session.getInt("livechat_unread_count", 0));
        // An empty batch leaves the count at 1, and the main screen shows it as the badge.
        new ResultHolder(activity, 50, session, 2).onSuccess(Collections.emptyList());
        assertEquals(1, session.getInt("livechat_unread_count", 0));
        assertTrue(run("screen").contains("[btn_contact_service] 联系客服(1)"));
    }

    private SharedPreferences prefs(String name) {
        return device.app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Feeds answer through a ResourceHolder built on the activity's own subscription manager with
     * local as the stored state, then reads back the status the manager ends up holding.
     */
    private static String refreshWith(MainActivity activity, MembershipStatus local, ResponseInfo answer) {
        ResourceHolder store = activity.subscriptionManager;
        new ResourceHolder(store, local, new StatusCallback(activity, 0), 13).onResult(answer);
        return store.getSubscription().status;
    }

    private static MembershipStatus status(String value) {
        MembershipStatus status = new MembershipStatus();
        status.status = value;
        return status;
    }

    /**
     * Builds a stored state that has already used its trial, with the expiry in epoch milliseconds
     * and the given restore token.
     */
    private static MembershipStatus local(String value, long expiry, String restoreToken) {
        MembershipStatus status = status(value);
        status.hasUsedTrial = true;
        status.expiryDate = expiry;
        status.restoreToken = restoreToken;
        return status;
    }

    /**
     * A null subscriptionExpiry leaves subscription null, so the answer carries no membership at
     * all; the trial expiry string is passed through as given, empty included.
     */
    private static ResponseInfo answer(String trialExpiry, String subscriptionExpiry) {
        ResponseInfo info = new ResponseInfo();
        info.trialExpiryDate = trialExpiry;
        if (subscriptionExpiry != null) {
            info.subscription = new RequestInfo();
            info.subscription.expiryDate = subscriptionExpiry;
        }
        return info;
    }

    /**
     * Only the id matters to the poll test.
     */
    private static ChatMessage message(int id) {
        ChatMessage message = new ChatMessage();
        message.id = id;
        return message;
    }
}
