/*
 * Runs on a worker thread: it calls the Alipay SDK with the signed order string, then posts the
 * result map, together with the plan and order it belongs to, back to the UI thread for the
 * membership screen to handle.
 */
package unnamed;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import bravitra.winwintech.cn.MembershipActivity;

// Runs the Alipay payment off the main thread and hands its answer to DeferredAction kind 2.
public final class AlipayPayTask implements Runnable {
    public final MembershipActivity activity;
    public final String payOrderInfo;
    public final MembershipPlan plan;
    public final OrderInfo orderInfo;

    public AlipayPayTask(MembershipActivity activity, String payOrderInfo, MembershipPlan plan, OrderInfo orderInfo) {
        this.activity = activity;
        this.payOrderInfo = payOrderInfo;
        this.plan = plan;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        // payV2 blocks until the payment flow returns, which is why it cannot run on the main
        // thread; true asks the SDK to show its loading view.
        Map<String, String> result = new PayTask(this.activity).payV2(this.payOrderInfo, true);
        // Plan and order travel with the result, so the UI-thread step knows which purchase the
        // result belongs to.
        this.activity.runOnUiThread(new DeferredAction(this.activity, this.plan, this.orderInfo, result, 2));
    }
}
