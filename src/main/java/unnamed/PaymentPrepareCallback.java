/*
 * Checks whether the chosen channel's app is installed, records that on the order, and forwards
 * it. An error message passes straight through to the same ResultHolder.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

// Gets the payment prepare answer: notes whether the channel's client is installed and hands the
// order to the ResultHolder (kind 3) of the membership screen.
public final class PaymentPrepareCallback {
    public final ResourceHolder holder;
    public final int channel;
    public final ResultHolder resultHolder;

    public PaymentPrepareCallback(ResourceHolder holder, MembershipPlan plan, int channel, ResultHolder resultHolder) {
        this.holder = holder;
        this.channel = channel;
        this.resultHolder = resultHolder;
    }

    public final void onResult(OrderInfo order) {
        try {
            ((Context) this.holder.context).getPackageManager().getPackageInfo(ChannelUtils.packageNameFor(this.channel), 0);
            order.clientInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            order.clientInstalled = false;
        }
        // The order is forwarded whether or not the client is installed; clientInstalled lets the
        // receiver decide what to do.
        this.resultHolder.onSuccess(order);
    }

    public final void onError(String message) {
        this.resultHolder.onError(message);
    }
}
