/*
 * Keeps the activity's service references and bound flags in step with the binding: a connection
 * sets them and wires the service back to the activity, and a disconnection clears them. kind
 * picks the service and target is cast to the activity in both callbacks.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * kind 0 connects TtsService (sets ttsBound, installs the utterance listener and applies the saved
 * voice), kind 1 connects PlaybackService (sets playbackBound). target is the ArticleDetailActivity.
 */
public final class ServiceConnectionHandler implements ServiceConnection {
    public final int kind;
    public final Object target;

    public ServiceConnectionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        ArticleDetailActivity activity = (ArticleDetailActivity) target;
        switch (kind) {
            case 0:
                // The cast requires TtsService to return a TtsBinder from onBind.
                activity.ttsService = ((TtsBinder) binder).service;
                activity.ttsBound = true;
                // The listener gets this handler, which it can use to reach the activity.
                activity.ttsService.listener = new TtsListener(this);
                // The voice is applied only after the service reference and listener are set,
                // because it works through ttsService.
                activity.applySavedVoiceToTts();
                break;
            default:
                activity.playbackService = ((ServiceBinder) binder).service;
                activity.playbackBound = true;
                // Notification and media-session commands reach the reading through this controller.
                activity.playbackService.controller = activity.playbackController;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        ArticleDetailActivity activity = (ArticleDetailActivity) target;
        switch (kind) {
            case 0:
                activity.ttsService = null;
                activity.ttsBound = false;
                break;
            default:
                activity.playbackService = null;
                activity.playbackBound = false;
        }
    }
}
