/*
 * Runs on every scroll of the view tree and shows or hides the floating bar by comparing the
 * scroll offset with the title's bottom edge.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * kind 0: the floating control bar shows once the article title has scrolled out of view.
 */
public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    public final ArticleDetailActivity activity;
    public final int kind;

    public ScrollChangedListener(ArticleDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onScrollChanged() {
        // Example: with the title bottom at 240 px, scrollY 241 shows the bar and 240 hides it.
        boolean pastTitle = activity.scrollView.getScrollY() > activity.titleView.getBottom();
        activity.floatingControlBar.setVisibility(pastTitle ? View.VISIBLE : View.GONE);
    }
}
