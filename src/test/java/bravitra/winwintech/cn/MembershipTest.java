/*
 * Walks the membership screen through full flows: the trial view and plan choice, the agreement
 * and channel checks before paying, simulated and paid Alipay orders, and restoring a membership
 * bought on another phone by its code. PayTask.setTestResult fixes what the payment SDK returns,
 * and the @After hook clears it so one test's result cannot reach the next. openMembership
 * launches with consent and waits until the trial title appears.
 */
package bravitra.winwintech.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import server.BackendServer;

/** The membership screen, subscribing through the payment stand-in, restore by code. */
public class MembershipTest extends MembershipBase {
    /**
     * The Alipay package name; the "install" command makes it present on the device.
     */
    static final String ALIPAY = "com.eg.android.AlipayGphone";

    @After
    public void unpaid() {
        PayTask.setTestResult(null);
    }

    String openMembership() {
        launchAgreed();
        return until("[tv_status_title] 试用中", "tap btn_membership");
    }

    MembershipActivity screen() {
        return (MembershipActivity) device.top();
    }

    @Test
    public void showsTrialAndPlansAndAPlanTapSelects() {
        String shown = openMembership();
        assertTrue(shown, shown.contains("[tv_status_title] 试用中") && shown.contains("[tv_status_desc] 剩余 7 天"));
        assertTrue(shown, shown.contains("超值体验（限购一次）") && shown.contains("¥15/月") && shown.contains("¥128/年"));
        assertFalse(shown, shown.contains("换机恢复码"));
        // During the trial, the one-time first_month plan is preselected.
        assertEquals("first_month", screen().selectedPlanId);
        shown = run("check cb_agreement", "tap 包年");
        assertEquals("yearly_128", screen().selectedPlanId);
        // Choosing another plan clears the agreement checkbox, so it must be ticked again.
        assertTrue(shown, shown.contains("[cb_agreement] ( )"));
    }

    @Test
    public void subscribeNeedsAgreementThenChannelThenPaymentApp() {
        openMembership();
        String shown = run("tap btn_subscribe");
        assertTrue(shown, shown.contains("== last toast: 请先阅读并同意《会员服务协议》"));
        // The WeChat channel only shows a waiting toast and creates no order.
        shown = run("check cb_agreement", "tap btn_subscribe", "tap 微信支付", "dialog 去支付", "wait 300");
        assertTrue(shown, shown.contains("== last toast: 微信支付需等待"));
        assertTrue(server.backend().orders.isEmpty());
        // The Alipay channel prepares an order (first_month, alipay) before it finds that Alipay
        // is not installed.
        shown = until("== dialog: 未安装支付宝", "tap btn_subscribe", "dialog 去支付");
        assertTrue(shown, shown.contains("== dialog: 未安装支付宝"));
        BackendServer.Order order = server.backend().orders.values().iterator().next();
        assertEquals("first_month", order.planId);
        assertEquals("alipay", order.channel);
        // With Alipay installed and no test result set, the payment reports cancelled, which
        // leaves two unpaid orders.
        shown = until("== last toast: 已取消支付", "dialog positive", "install " + ALIPAY, "tap btn_subscribe", "dialog 去支付");
        assertTrue(shown, shown.contains("== last toast: 已取消支付"));
        assertEquals(2, server.backend().orders.size());
        assertTrue(server.backend().orders.values().stream().noneMatch(o -> o.paid));
    }

    @Test
    public void simulatedOrderShowsTheOrderSummary() {
        // With simulated payments, the app shows the placeholder order's id and restore code and
        // offers to restore.
        server.backend().simulatedPayments = true;
        openMembership();
        String shown = until("== dialog: alipay", "check cb_agreement", "tap btn_subscribe", "dialog 去支付");
        BackendServer.Order order = server.backend().orders.values().iterator().next();
        assertTrue(shown, shown.contains("== dialog: alipay接入占位已生成"));
        assertTrue(shown, shown.contains("订单号: " + order.id) && shown.contains("恢复码: " + order.restoreCode));
        shown = run("dialog 恢复订阅");
        assertTrue(shown, shown.contains("== dialog: 恢复订阅"));
    }

    @Test
    public void paidOrderIsVerifiedAndMembershipActive() {
        // The result carries a trade_no of T2026, which verification stores as the order's
        // transaction id.
        PayTask.setTestResult(Map.of("resultStatus", "9000", "memo", "",
                "result", "alipay_trade_app_pay_response=%7B%22code%22%3A%2210000%22%2C%22trade_no%22%3A%22T2026%22%7D"));
        openMembership();
        String shown = until("== last toast: 会员已开通", "install " + ALIPAY, "tap 单月购买", "check cb_agreement", "tap btn_subscribe",
                "dialog 去支付");
        BackendServer.Order order = server.backend().orders.values().iterator().next();
        assertTrue(order.paid);
        assertEquals("T2026", order.transactionId);
        // A month plan shows 31 days, and the restore code is displayed without its first four
        // characters.
        assertTrue(shown, shown.contains("[tv_status_title] 会员已开通") && shown.contains("剩余 31 天"));
        assertTrue(shown, shown.contains("换机恢复码: " + order.restoreCode.substring(4)));
        assertTrue(shown, shown.contains("== last toast: 会员已开通"));
    }

    @Test
    public void restoreWithABoughtCodeMovesTheMembershipHere() throws Exception {
        // Acts as the old phone: prepares and verifies a 366-day yearly order directly on the
        // backend before this device restores it.
        JSONObject order = backend("/api/zen_sleep/android/payment/prepare",
                "{\"device_id\":\"old-phone\",\"plan_id\":\"yearly_128\",\"channel\":\"alipay\",\"days\":366}").getJSONObject("data");
        backend("/api/zen_sleep/android/payment/verify",
                "{\"device_id\":\"old-phone\",\"order_id\":\"" + order.getString("order_id") + "\"}");
        openMembership();
        // An unknown code is refused first.
        String shown = until("== last toast: 恢复码不存在", "tap btn_restore_subscription", "type 恢复码 RCNOTBOUGHT", "dialog 开始恢复");
        assertTrue(shown, shown.contains("== last toast: 恢复码不存在"));
        String code = order.getString("restore_code");
        shown = until("== last toast: 恢复订阅成功", "tap btn_restore_subscription", "type 恢复码 " + code, "dialog 开始恢复");
        assertTrue(shown, shown.contains("== last toast: 恢复订阅成功"));
        assertTrue(shown, shown.contains("[tv_status_title] 会员已开通") && shown.contains("剩余 366 天"));
        assertTrue(shown, shown.contains("换机恢复码: " + code.substring(4)));
        // After the restore, the old phone has no current membership.
        assertNull(server.backend().devices.get("old-phone").current);
    }
}
