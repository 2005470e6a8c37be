/*
 * Resizes the settings dialog's window when the dialog is shown, to the full screen width with a
 * height that fits its content.
 */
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
    public final OptionDialog dialog;

    public SettingsShowListener(ArticleDetailActivity activity, OptionDialog dialog, View view) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = dialog.getWindow();
        // The window is null-checked first; without one, the dialog keeps its default size.
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
