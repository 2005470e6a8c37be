/*
 * Posted runnable that gives the guide video focus and starts playback, and does nothing once the
 * activity is finishing.
 */
package unnamed;

import bravitra.winwintech.cn.VideoGuideActivity;

/** Kind 25: starts the guide video once the screen is up. */
public final class ActionRunnable implements Runnable {
    public final VideoGuideActivity activity;

    public ActionRunnable(int kind, VideoGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Without this check, a run queued before the user left would start the video on a closing
        // screen.
        if (activity.isFinishing()) return;
        activity.videoView.requestFocus();
        activity.videoView.start();
    }
}
