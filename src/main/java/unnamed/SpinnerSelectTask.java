/*
 * Runs once the settings dialog's spinner exists. It selects the saved voice's index without
 * animation, then calls setupVoiceSpinner with the dialog's strategy button, hint and root view.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * kind 0: after the saved voice is selected in the settings spinner, the selection listener is
 * attached, so only the user's later picks count.
 */
public final class SpinnerSelectTask implements Runnable {
    public final ArticleDetailActivity activity;
    public final Spinner spinner;
    public final int selectedIndex;
    public final Button btnDownloadStrategy;
    public final TextView downloadStrategyHint;
    public final View root;
    public final int kind;

    public SpinnerSelectTask(ArticleDetailActivity activity, Spinner spinner, int selectedIndex, Button btnDownloadStrategy, TextView downloadStrategyHint, View root, int kind) {
        this.activity = activity;
        this.spinner = spinner;
        this.selectedIndex = selectedIndex;
        this.btnDownloadStrategy = btnDownloadStrategy;
        this.downloadStrategyHint = downloadStrategyHint;
        this.root = root;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The selection is made before setupVoiceSpinner runs. Because this index is the saved
        // voice, whose key equals selectedVoiceKey, SpinnerItemListener would ignore it even if it
        // fired.
        spinner.setSelection(selectedIndex, false);
        activity.setupVoiceSpinner(spinner, btnDownloadStrategy, downloadStrategyHint, root);
    }
}
