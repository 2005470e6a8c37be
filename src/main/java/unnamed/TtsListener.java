/*
 * Bridges TTS callbacks to the article screen: it finds the activity through the owner's target
 * and posts each event to the UI thread as a TtsEventTask.
 */
package unnamed;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * TtsService's reading callback. owner is the ServiceConnectionHandler of the TTS binding; events
 * reach the activity on the UI thread as TtsEventTask (0 done, 1 started, 2 error).
 */
public final class TtsListener {
    public final Object owner;

    public TtsListener(Object owner) {
        this.owner = owner;
    }

    public final ArticleDetailActivity activity() {
        // owner must be a ServiceConnectionHandler whose target is an ArticleDetailActivity;
        // anything else throws ClassCastException here.
        return (ArticleDetailActivity) ((ServiceConnectionHandler) owner).target;
    }

    public final void onDone() {
        activity().runOnUiThread(new TtsEventTask(this, 0));
    }

    public final void onError(String message) {
        activity().runOnUiThread(new TtsEventTask(this, 2, message));
    }
}
