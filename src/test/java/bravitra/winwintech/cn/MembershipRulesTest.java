/*
 * Checks how the membership screen reconciles the stored subscription state with the backend's
 * answer, and how each payment result status is handled. show() writes a device id and a stored
 * JSON state into the subscription preferences, then opens MembershipActivity and waits for the
 * expected title. trial() creates a backend trial and moves its end to a chosen offset from now.
 * The payment branches are driven by running DeferredAction directly with a crafted result map.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.junit.Test;

import server.BackendServer;
import unnamed.DeferredAction;
import unnamed.MembershipPlan;
import unnamed.OrderInfo;

/** The membership status rules (server answer against the stored state) and the pay-result branches. */
public class MembershipRulesTest extends MembershipBase {
    /**
     * One day in milliseconds, used to build expiry timestamps.
     */
    static final long DAY = 86400000L;

    /** This phone has the stored state `local`; then the membership screen opens and asks the stand-in. */
    String show(String deviceId, String local, String title) {
        // commit writes the values synchronously, so they are in place before the screen reads
        // them.
        prefs().edit().putString("device_uuid", deviceId).putString("subscription_state", local).commit();
        return until("[tv_status_title] " + title, "start MembershipActivity");
    }

    SharedPreferences prefs() {
        return device.app.getSharedPreferences("BraviTraSubscription", 0);
    }

    BackendServer.Device trial(String deviceId, long endsIn) throws Exception {
        backend("/api/zen_sleep/hos/start-trial", "{\"device_id\":\"" + deviceId + "\"}");
        BackendServer.Device d = server.backend().devices.get(deviceId);
        // The end is truncated to whole seconds and the start set 7 days before it, keeping a
        // 7-day window; a negative endsIn gives a trial that has already ended.
        d.trialEnd = Instant.now().truncatedTo(ChronoUnit.SECONDS).plusMillis(endsIn);
        d.trialStart = d.trialEnd.minus(7, ChronoUnit.DAYS);
        return d;
    }

    @Test
    public void statusFollowsServerAndStoredState() throws Exception {
        long now = System.currentTimeMillis();
        // "buyer" gets a trial that ended a day ago and no membership on the backend.
        trial("buyer", -DAY);
        // Active here with a restore code, but the server has no membership for this phone: moved away.
        String shown = show("buyer", "{\"status\":\"active\",\"expiryDate\":" + (now + 10 * DAY)
                + ",\"restoreToken\":\"RCABCD2345EF\",\"hasUsedTrial\":true}", "会员已转移");
        assertTrue(shown, shown.contains("[tv_status_title] 会员已转移"));
        assertFalse(shown, shown.contains("换机恢复码"));
        assertTrue(prefs().getString("subscription_state", "").contains("\"status\":\"transferred\""));
        // A trial past its end, on this phone and on the server.
        shown = show("buyer", "{\"status\":\"trialing\",\"expiryDate\":" + (now - DAY) + ",\"hasUsedTrial\":true}", "试用已结束");
        assertTrue(shown, shown.contains("[tv_status_title] 试用已结束"));
        // A bought month that ran out, on a phone that never had a trial.
        shown = show("fresh", "{\"status\":\"active\",\"planId\":\"monthly_15\",\"expiryDate\":" + (now - 1000) + "}", "开通会员");
        assertTrue(shown, shown.contains("[tv_status_title] 开通会员"));
        // The server's trial counts: days left round up; first_month is gone once bought.
        trial("trier", 2 * DAY + 3600000L).usedFirstMonth = true;
        shown = show("trier", "", "试用中");
        assertTrue(shown, shown.contains("[tv_status_title] 试用中") && shown.contains("剩余 3 天"));
        assertFalse(shown, shown.contains("超值体验"));
        assertEquals("monthly_15", ((MembershipActivity) device.top()).selectedPlanId);
    }

    @Test
    public void payResultBranches() {
        run("start MembershipActivity", "wait 500");
        MembershipActivity screen = (MembershipActivity) device.top();
        // plans.get(1) is the plan used for every pay call; the retry below shows it is
        // monthly_15.
        MembershipPlan plan = screen.plans.get(1);
        OrderInfo order = new OrderInfo();
        order.orderId = "ZSNOPE";
        // Each call maps a result status to what the screen shows: 8000 a processing dialog with
        // the order id, 6002 a network toast, 5000 an order-exists toast, a null result an
        // unfinished dialog with no status line, and 4000 the status plus its memo.
        String shown = pay(screen, plan, order, Map.of("resultStatus", "8000", "memo", ""));
        assertTrue(shown, shown.contains("== dialog: 支付处理中") && shown.contains("订单号：ZSNOPE"));
        shown = pay(screen, plan, order, Map.of("resultStatus", "6002", "memo", ""));
        assertTrue(shown, shown.contains("== last toast: 网络异常，请检查网络后重试"));
        shown = pay(screen, plan, order, Map.of("resultStatus", "5000", "memo", ""));
        assertTrue(shown, shown.contains("== last toast: 订单已存在"));
        shown = pay(screen, plan, order, null);
        assertTrue(shown, shown.contains("== dialog: 支付未完成") && !shown.contains("resultStatus:"));
        shown = pay(screen, plan, order, Map.of("resultStatus", "4000", "memo", "系统繁忙"));
        assertTrue(shown, shown.contains("resultStatus: 4000") && shown.contains("原因: 系统繁忙"));
        // Retry prepares the same plan again.
        until("== dialog: 未安装支付宝", "dialog 重试");
        // Retry prepares a new backend order for the same plan, then stops at the missing-Alipay
        // dialog because the app is not installed.
        assertEquals("monthly_15", server.backend().orders.values().iterator().next().planId);
        // Paid, but the server knows no such order: verify fails and says so with the order id.
        shown = pay(screen, plan, order, Map.of("resultStatus", "9000", "memo", ""));
        shown = until("== dialog: 支付确认失败");
        assertTrue(shown, shown.contains("== dialog: 支付确认失败") && shown.contains("订单不存在")
                && shown.contains("订单号: ZSNOPE"));
    }

    String pay(MembershipActivity screen, MembershipPlan plan, OrderInfo order, Map<String, String> result) {
        // Runs the action on the test thread, then waits half a second so the screen has time to
        // react before it is dumped.
        new DeferredAction(screen, plan, order, result, 2).run();
        return run("wait 500");
    }
}
