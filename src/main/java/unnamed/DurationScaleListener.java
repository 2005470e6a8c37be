/*
 * Keeps an AnimatorScaleHolder's durationScale in step with the system animator duration scale. It
 * stores each new scale in the holder reached through the target DownloadCallback.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
    public final DownloadCallback target;

    public DurationScaleListener(DownloadCallback target) {
        this.target = target;
    }

    @Override
    public final void onChanged(float scale) {
        ((AnimatorScaleHolder) this.target.holder).durationScale = scale;
    }
}
