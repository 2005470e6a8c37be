package unnamed;

import android.content.DialogInterface;

import bravitra.winwintech.cn.MembershipActivity;

// Kind 1: "知道了" on the payment-processing dialog loads the membership state again.
public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final MembershipActivity activity;
    public final int kind;

    public ActivityClickListener(MembershipActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.membershipHolder.refreshSubscription(new ErrorCallback(this.activity, 0));
    }
}
