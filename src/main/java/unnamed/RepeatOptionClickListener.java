/*
 * Sets the repeat flag from kind, then updates the buttons, shows or hides the option views,
 * recomputes the timer end and saves, in that order on every click.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * Short-article repeat switch: kind 0 closes repeat, 1 opens it and shows the minute options. Saved.
 */
public final class RepeatOptionClickListener implements View.OnClickListener {
    public final ArticleDetailActivity activity;
    public final Button btnClose;
    public final Button btnOpen;
    public final TextView label;
    public final LinearLayout container;
    public final int kind;

    public RepeatOptionClickListener(ArticleDetailActivity activity, Button btnClose, Button btnOpen, TextView label, LinearLayout container, int kind) {
        this.activity = activity;
        this.btnClose = btnClose;
        this.btnOpen = btnOpen;
        this.label = label;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        boolean open = kind == 1;
        activity.shortRepeatEnabled = open;
        activity.updateRepeatButtons(btnClose, btnOpen);
        label.setVisibility(open ? View.VISIBLE : View.GONE);
        // container may be null; then only the label is shown or hidden.
        if (container != null) {
            container.setVisibility(open ? View.VISIBLE : View.GONE);
            // The minute options are rebuilt only on opening, each time it opens.
            if (open) activity.populateRepeatOptions(container);
        }
        // The timer end is recomputed before saving, for both opening and closing, so the saved
        // preferences include the new state.
        activity.updateTimerEndTime();
        activity.savePreferences();
    }
}
