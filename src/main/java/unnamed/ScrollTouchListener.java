/*
 * Records the time of each touch on the article; only the timestamp is written, whatever the event
 * type.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * kind 0: a touch on the article notes the time, so auto-scroll waits 5 s. The touch is not consumed.
 */
public final class ScrollTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ScrollTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ((ArticleDetailActivity) target).lastInteractionTime = System.currentTimeMillis();
        // Returning false leaves the event unconsumed, so the scroll view still scrolls.
        return false;
    }
}
