/*
 * Every callback only posts work to the activity's UI thread. onResult uses mode 13 for the
 * session kind and 16 otherwise, and onSuccess always uses 15. Failures split by kind: the session
 * uses 14, a sent message uses 17, and a poll falls through to onError, which posts ServiceTask 2
 * instead of a UiTaskRunner.
 */
package unnamed;

import bravitra.winwintech.cn.OnlineServiceActivity;

/**
 * Live-chat callbacks of OnlineServiceActivity, by kind: 0 the session (get_session through
 * ResultDispatcher), 1 the message poll, 2 the answer to a sent message or a chosen suggestion.
 * Results go to the UI thread through UiTaskRunner 13-17.
 */
public final class LivechatCallback implements ResponseParser {
    public final OnlineServiceActivity activity;
    public final int kind;

    public LivechatCallback(OnlineServiceActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
        activity.runOnUiThread(new UiTaskRunner(this, kind == 0 ? 13 : 16, result));
    }

    @Override
    public void onSuccess(Object result) {
        activity.runOnUiThread(new UiTaskRunner(this, 15, result));
    }

    @Override
    public void onFailure(String error) {
        switch (kind) {
            case 0:
                activity.runOnUiThread(new UiTaskRunner(this, 14, error));
                return;
            case 2:
                activity.runOnUiThread(new UiTaskRunner(this, 17, error));
                return;
            default:
                // Kind 1, and any kind other than 0 and 2, takes this path.
                onError(error);
        }
    }

    /** A failed poll counts towards the connection failure (ServiceTask kind 2). */
    @Override
    public void onError(String error) {
        activity.runOnUiThread(new ServiceTask(activity, 2));
    }
}
