/*
 * Turns media-session commands into reading actions: onPlay, onPause and onStop each post an
 * ArticleActionTask with reason 0, 1 or 2 to the controller's activity UI thread, and a command is
 * dropped while PlaybackService has no controller.
 */
package unnamed;

import android.media.session.MediaSession;

import bravitra.winwintech.cn.PlaybackService;

/**
 * Media-session commands (media buttons, system media controls) for PlaybackService: play, pause
 * and stop reach the reading through the attached controller, like the notification's actions.
 */
public final class SessionCallback extends MediaSession.Callback {
    public final PlaybackService service;

    public SessionCallback(PlaybackService service) {
        this.service = service;
    }

    @Override
    public final void onPlay() {
        send(0);
    }

    @Override
    public final void onPause() {
        send(1);
    }

    @Override
    public final void onStop() {
        send(2);
    }

    public final void send(int reason) {
        // The controller is read once into a local, so the null check and the post below use the
        // same reference.
        PlaybackController controller = service.controller;
        if (controller != null) {
            controller.activity.runOnUiThread(new ArticleActionTask(controller, reason));
        }
    }
}
