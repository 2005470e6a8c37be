package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.R;

// "确定" of the download strategy dialog: keeps the chosen strategy (and whether to remember it),
// then lets the waiting playback go on through the DismissAction (kind 6).
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final ArticleDetailActivity activity;
    public final RadioGroup radioGroup;
    public final CheckBox rememberBox;
    public final DismissAction action;

    public DialogConfirmListener(ArticleDetailActivity activity, RadioGroup radioGroup, CheckBox rememberBox, DismissAction action) {
        this.activity = activity;
        this.radioGroup = radioGroup;
        this.rememberBox = rememberBox;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArticleDetailActivity activity = this.activity;
        activity.downloadStrategy = this.radioGroup.getCheckedRadioButtonId() == R.id.rb_download_all ? "download" : "stream";
        activity.autoApplyDownloadStrategy = this.rememberBox.isChecked();
        activity.prefetchCount = "download".equals(activity.downloadStrategy) ? 100 : 3;
        activity.savePreferences();
        this.action.setCancelable(true);
    }
}
