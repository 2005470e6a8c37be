/*
 * Button listener for the membership screen's dialog. Any press asks membershipHolder to refresh
 * the subscription, and ErrorCallback kind 0 receives the result.
 */
package unnamed;

import android.content.DialogInterface;

import bravitra.winwintech.cn.MembershipActivity;

// Kind 1: "知道了" on the payment-processing dialog loads the membership state again.
public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final MembershipActivity activity;

    public ActivityClickListener(MembershipActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Neither dialog nor which is read, so every button bound to this listener does the same
        // thing.
        this.activity.membershipHolder.refreshSubscription(new ErrorCallback(this.activity, 0));
    }
}
