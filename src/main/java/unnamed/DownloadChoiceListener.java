/*
 * Handles the confirm button of the download-strategy dialog. It turns the radio choice into
 * "download" or "stream", sets the prefetch count and auto-apply flag on the activity, saves
 * preferences, and then lets the dismiss action continue.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.R;

public final class DownloadChoiceListener implements DialogInterface.OnClickListener {
    public final ArticleDetailActivity activity;
    public final RadioGroup radioGroup;
    public final CheckBox checkBox;
    public final DismissAction dismissAction;

    public DownloadChoiceListener(ArticleDetailActivity activity, RadioGroup radioGroup, CheckBox checkBox, DismissAction dismissAction) {
        this.activity = activity;
        this.radioGroup = radioGroup;
        this.checkBox = checkBox;
        this.dismissAction = dismissAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any checked id other than rb_download_all, including none, gives "stream".
        String strategy = radioGroup.getCheckedRadioButtonId() == R.id.rb_download_all
                ? "download"
                : "stream";
        boolean autoApply = checkBox.isChecked();
        activity.downloadStrategy = strategy;
        // The "download" strategy prefetches 100 items and "stream" prefetches 3.
        activity.prefetchCount = "download".equals(strategy) ? 100 : 3;
        activity.autoApplyDownloadStrategy = autoApply;
        // Preferences are saved before the dismiss action is told to continue.
        activity.savePreferences();
        // The voice preparation waiting on this dialog goes on.
        dismissAction.setCancelable(true);
    }
}
