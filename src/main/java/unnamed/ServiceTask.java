/*
 * Collects the chat screen's timed work and button actions in one class. Kinds 0, 1, 2 and 7 run
 * as Runnables on activity.handler, while kinds 3 to 6 act as click listeners. A kind that does
 * not belong to the method called does nothing. The poll tick drives fetchMessages, and failed
 * polls raise failureCount until the connection state moves on.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import bravitra.winwintech.cn.OnlineServiceActivity;

/**
 * Live-chat tasks and clicks of OnlineServiceActivity, by kind: 0 the poll tick (fetches new
 * messages and re-arms itself while the input bar shows), 1 the first load after connecting,
 * 2 a failed poll, 3 a suggestion tap (message, response), 4 send, 5 back, 6 retry connecting,
 * 7 scroll to the newest message.
 */
public final class ServiceTask implements Runnable, View.OnClickListener {
    /** Poll period while the chat is open (UiTaskRunner 13 arms the first tick at 40 s too). */
    public static final long POLL_INTERVAL_MS = 40000L;
    /** Failed polls in a row before the screen shows the connection as lost. */
    public static final int MAX_FAILURES = 3;

    public final OnlineServiceActivity activity;
    public final int kind;
    public final Object message;
    public final Object response;

    public ServiceTask(OnlineServiceActivity activity, int kind) {
        this(activity, kind, null, null);
    }

    public ServiceTask(OnlineServiceActivity activity, int kind, Object message, Object response) {
        this.activity = activity;
        this.kind = kind;
        this.message = message;
        this.response = response;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // A finishing activity stops the loop: nothing is fetched and nothing is reposted.
                if (activity.isFinishing()) {
                    return;
                }
                activity.fetchMessages();
                // Any pending copy is removed before reposting, so at most one tick is waiting
                // even if this ran early.
                activity.handler.removeCallbacks(this);
                // Hiding the input bar ends polling, because no new tick is posted.
                if (activity.inputBar.getVisibility() == View.VISIBLE) {
                    activity.handler.postDelayed(this, POLL_INTERVAL_MS);
                }
                return;
            case 1:
                activity.fetchMessages();
                return;
            case 2:
                // failureCount is only raised here; nothing in this class resets it.
                activity.failureCount++;
                // Only a move from state 2 counts: with MAX_FAILURES 3, the third failure in state
                // 2 sets state 3, and later failures change nothing.
                if (activity.failureCount >= MAX_FAILURES && activity.connectionState == 2) {
                    activity.connectionState = 3;
                    activity.updateConnectionUi();
                }
                return;
            case 7:
                ((ScrollView) activity.scrollView).fullScroll(View.FOCUS_DOWN);
                return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
                activity.selectSuggestion((ChatMessage) message, (SuggestedResponse) response);
                return;
            case 4:
                activity.sendText();
                return;
            case 5:
                activity.finish();
                return;
            case 6:
                // Retry connects only from state 3, the state that repeated poll failures lead to.
                if (activity.connectionState == 3) {
                    activity.connect();
                }
                return;
        }
    }
}
