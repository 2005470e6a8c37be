/*
 * Moves subscription answers from any thread onto the membership activity's UI thread. The
 * UiTaskRunner mode depends on kind: status loads use 8, restores use 11, and every failure uses
 * 12.
 */
package unnamed;

import bravitra.winwintech.cn.MembershipActivity;

// Subscription answers for the membership screen: kind 0 a status load, kind 1 a restore.
public final class ErrorCallback implements SubscriptionCallback {
    public final MembershipActivity activity;
    public final int kind;

    public ErrorCallback(MembershipActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(Object result) {
        // Any kind other than 0 is treated as a restore.
        this.activity.runOnUiThread(new UiTaskRunner(this, this.kind == 0 ? 8 : 11, result));
    }

    @Override
    public final void onFailure(String message) {
        this.activity.runOnUiThread(new UiTaskRunner(this, 12, message));
    }
}
