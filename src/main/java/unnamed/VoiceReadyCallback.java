/*
 * Ends a server-voice start. It clears operationInProgress first, then either runs a DispatchTask
 * with the voice's audio mode or shows a failure toast.
 */
package unnamed;

import android.widget.Toast;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.VoiceOption;

/**
 * startTtsPlayback's answer for a segmented server voice: once prepared, the voice plays from the
 * first sentence; otherwise a toast. Either way the start operation is over.
 */
public final class VoiceReadyCallback implements DownloadListener {
    public final ArticleDetailActivity activity;
    public final VoiceOption option;

    public VoiceReadyCallback(ArticleDetailActivity activity, VoiceOption option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public final void onResult(boolean ready) {
        // Cleared on both outcomes, before the dispatch runs.
        activity.operationInProgress = false;
        if (ready) {
            // The DispatchTask runs synchronously on the calling thread rather than being posted.
            new DispatchTask(activity, option.serverVoice.audioMode, option.serverVoice, 0).run();
        } else {
            Toast.makeText(activity, "准备服务器配音失败", Toast.LENGTH_SHORT).show();
        }
    }
}
