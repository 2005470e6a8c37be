package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * Once the settings dialog shows, it is widened to the screen width.
 */
public final class SettingsShowListener implements DialogInterface.OnShowListener {
    public final ArticleDetailActivity activity;
    public final OptionDialog dialog;
    public final View view;

    public SettingsShowListener(ArticleDetailActivity activity, OptionDialog dialog, View view) {
        this.activity = activity;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = dialog.getWindow();
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
