/*
 * One BroadcastReceiver whose behaviour is chosen by kind. Kind 0 forwards every broadcast to a
 * ReceiverTarget. Kind 1 follows screen on and off for an article screen. Any other kind turns
 * airplane-mode and connectivity broadcasts into messages on an ImageDispatcher's handler. The
 * single-argument constructor fixes kind 2, and owner must have the type that its kind casts to.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import bravitra.winwintech.cn.ArticleDetailActivity;

public final class SystemEventReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public SystemEventReceiver(ImageDispatcher monitor) {
        this.kind = 2;
        this.owner = monitor;
    }

    public SystemEventReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                ReceiverTarget callback = (ReceiverTarget) this.owner;
                callback.handleBroadcast();
                break;

            case 1:
                ArticleDetailActivity activity = (ArticleDetailActivity) this.owner;
                String action = intent.getAction();
                boolean screenOff = Intent.ACTION_SCREEN_OFF.equals(action);

                // Screen off disables auto-scroll. Screen on enables it again and, while playback
                // is running, re-renders the body and scrolls to the current sentence, so the view
                // shows the current position again. Other actions are ignored.
                if (screenOff) {
                    activity.autoScrollDisabled = true;
                } else {
                    boolean screenOn = Intent.ACTION_SCREEN_ON.equals(action);
                    if (screenOn) {
                        activity.autoScrollDisabled = false;
                        if (activity.playing) {
                            activity.renderArticleBody();
                            activity.scrollToCurrentSentence();
                        }
                    }
                }
                break;

            default:
                ImageDispatcher monitor = (ImageDispatcher) this.owner;
                // A null Intent is ignored without sending anything.
                if (intent != null) {
                    String broadcastAction = intent.getAction();
                    boolean airplaneMode = Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(broadcastAction);

                    if (airplaneMode) {
                        // Message 10 is sent only when the "state" extra is present, with arg1 set
                        // to 1 for enabled and 0 for disabled. For example, state true gives what
                        // 10 and arg1 1.
                        if (intent.hasExtra("state")) {
                            boolean enabled = intent.getBooleanExtra("state", false);
                            Handler handler = monitor.handler;
                            handler.sendMessage(handler.obtainMessage(10, enabled ? 1 : 0, 0));
                        }
                    } else {
                        boolean connectivityChange = ConnectivityManager.CONNECTIVITY_ACTION.equals(broadcastAction);
                        if (connectivityChange) {
                            StringBuilder keyBuilder = DispatchUtils.keyBuilder;
                            Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            // getActiveNetworkInfo returns null when there is no active network,
                            // so message 9 can carry a null obj, and its handler must accept that.
                            NetworkInfo networkInfo = ((ConnectivityManager) service).getActiveNetworkInfo();
                            Handler handler = monitor.handler;
                            handler.sendMessage(handler.obtainMessage(9, networkInfo));
                        }
                    }
                }
                break;
        }
    }
}
