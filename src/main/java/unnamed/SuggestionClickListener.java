/*
 * Applies a tapped repeat-time option. It stores the option's minutes on the activity, recomputes
 * the timer end time, saves the preferences, and rebuilds the options in the container so the new
 * choice shows.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.RepeatOption;

/**
 * kind 2: a repeat-time option picks the short-article repeat minutes (saved) and redraws the options.
 */
public final class SuggestionClickListener implements View.OnClickListener {
    public final ArticleDetailActivity activity;
    public final RepeatOption option;
    public final LinearLayout container;
    public final int kind;

    public SuggestionClickListener(ArticleDetailActivity activity, RepeatOption option, LinearLayout container, int kind) {
        this.activity = activity;
        this.option = option;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The minutes are set first because the end time and the saved preferences are both
        // computed from them in the next steps.
        activity.shortRepeatMinutes = option.minutes;
        activity.updateTimerEndTime();
        activity.savePreferences();
        activity.populateRepeatOptions(container);
    }
}
