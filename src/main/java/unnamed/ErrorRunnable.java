/*
 * Packs a job and its arguments into a Runnable so it can be posted to a worker thread or the UI
 * thread, and run casts the fields according to kind. Kind 1 chains two steps: it blocks on
 * loadVoiceJson, then posts a TaskRunnable in mode 0 to the UI thread, which in the end answers
 * the same DownloadListener. Kinds without a case do nothing.
 */
package unnamed;

import org.json.JSONObject;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.MembershipActivity;
import bravitra.winwintech.cn.VoiceInfo;
import bravitra.winwintech.cn.VoiceOption;

/**
 * Runnable whose job is selected by kind. Kinds 0 and 1 prepare a server voice on a worker
 * thread (0: the whole preparation of a voice option, 1: its playlist and download strategy);
 * kind 4 shows a membership verification error.
 */
public final class ErrorRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public ErrorRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ArticleDetailActivity activity = (ArticleDetailActivity) target;
                // Delegates all the work; prepareVoice is the one that answers the listener.
                activity.prepareVoice((VoiceOption) payload, (DownloadListener) extra);
                return;
            }
            case 1: {
                ArticleDetailActivity activity = (ArticleDetailActivity) target;
                DownloadListener listener = (DownloadListener) extra;
                // Blocks on the network; the strategy check and its dialog then run on the UI
                // thread.
                JSONObject playlist = activity.loadVoiceJson((VoiceInfo) payload);
                // A null playlist means loading failed, so the listener gets false at once and no
                // strategy dialog is shown.
                if (playlist == null) {
                    // This call happens on the worker thread, not the UI thread.
                    listener.onResult(false);
                    return;
                }
                activity.runOnUiThread(new TaskRunnable(activity, playlist, listener, 0));
                return;
            }
            case 4: {
                // Membership (MEM): the payment went through but its verification failed.
                MembershipActivity activity = (MembershipActivity) ((ResultDispatcher) target).context;
                DialogBuilder builder = new DialogBuilder(activity);
                builder.params.title = "\u652f\u4ed8\u786e\u8ba4\u5931\u8d25";
                // String concatenation turns a null extra or payload into the text "null".
                builder.params.message = extra + "\n\u8ba2\u5355\u53f7: " + payload
                        + "\n\u5982\u5df2\u6263\u6b3e\uff0c\u8bf7\u7a0d\u540e\u70b9\u51fb\u201c\u6062\u590d\u8ba2\u9605\u201d\u6216\u8054\u7cfb\u5ba2\u670d\u3002";
                builder.setPositiveButton("\u77e5\u9053\u4e86", new ActivityClickListener(activity, 1));
                builder.show();
                return;
            }
        }
    }
}
