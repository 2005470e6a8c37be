/*
 * Reacts to subscription answers by redrawing the membership label on the UI thread. The instance
 * is its own Runnable, so every answer, success or failure, posts this to runOnUiThread.
 */
package unnamed;

import bravitra.winwintech.cn.MainActivity;

/**
 * Kind 0 receives the refreshed subscription (ResourceHolder.refreshSubscription), kind 1 the
 * start-trial outcome (onComplete from ResourceHolder kind 14, or onResult with the current
 * status). Both update the membership label on the UI thread; kind 1's onComplete refreshes first.
 */
public final class StatusCallback implements SubscriptionCallback, Runnable {
    public final MainActivity activity;
    public final int kind;

    public StatusCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResult(Object result) {
        activity.runOnUiThread(this);
    }

    @Override
    public final void onFailure(String message) {
        activity.runOnUiThread(this);
    }

    /**
     * For kind 1, a finished trial first asks for a fresh subscription through a new kind 0
     * callback, whose own answer redraws the label again; this callback still posts its own
     * redraw.
     */
    public final void onComplete(MembershipStatus status) {
        if (kind == 1) {
            activity.subscriptionManager.refreshSubscription(new StatusCallback(activity, 0));
        }
        activity.runOnUiThread(this);
    }

    @Override
    public final void run() {
        // A finishing activity is skipped, because answers can arrive while the screen is closing.
        if (!activity.isFinishing()) {
            activity.updateMembershipLabel();
        }
    }
}
