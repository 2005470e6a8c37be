/*
 * One listener class serves two controls of the video guide screen, chosen by kind.
 */
package unnamed;

import android.view.View;

import bravitra.winwintech.cn.VideoGuideActivity;

/** Kind 0 is the back button (closes), kind 1 a tap on the video (pause / play). */
public final class VideoGuideClickListener implements View.OnClickListener {
    public final VideoGuideActivity activity;
    public final int kind;

    public VideoGuideClickListener(VideoGuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            activity.finish();
            return;
        }
        // Any kind other than 0 toggles the video by its current state, then shows the media
        // controller so the new state is visible.
        if (activity.videoView.isPlaying()) {
            activity.videoView.pause();
        } else {
            activity.videoView.start();
        }
        activity.mediaController.show();
    }
}
