/*
 * One listener class for all the reader's buttons, chosen by kind. Each branch changes the
 * activity's state, then saves it where needed and refreshes the views that show it.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.R;

/**
 * Reader buttons: 0 download/stream strategy, 1 speed help, 2 back, 3 and 4 settings, 5 play/pause,
 * 6 stop, 7 smaller font, 8 larger font (font size 12..32 in steps of 2, saved).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final ArticleDetailActivity activity;
    public final int kind;

    public ButtonClickListener(ArticleDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ArticleDetailActivity activity = this.activity;
        switch (kind) {
            case 0:
                // Toggles between the two strategies; any other stored value becomes download.
                activity.downloadStrategy = "download".equals(activity.downloadStrategy) ? "stream" : "download";
                // prefetchCount follows the strategy: 100 for download, 3 for stream.
                activity.prefetchCount = "download".equals(activity.downloadStrategy) ? 100 : 3;
                activity.savePreferences();
                activity.updateDownloadStrategyUi((Button) view, null);
                break;
            case 1: {
                DialogBuilder builder = new DialogBuilder(activity);
                builder.params.message = activity.getString(R.string.speed_help_text);
                // A null listener means the button only closes the dialog.
                builder.setPositiveButton(activity.getString(R.string.close), null);
                builder.show();
                break;
            }
            case 2:
                activity.finish();
                break;
            case 3:
            case 4:
                activity.showSettingsDialog();
                break;
            case 5:
                activity.togglePlayback();
                break;
            case 6:
                activity.stopAllPlayback();
                // Redrawn without the sentence highlight.
                activity.renderArticleBody();
                break;
            case 7:
            case 8:
                // Example: 30 + 2 gives 32, the cap; 32 + 2 is clamped back to 32; 12 - 2 is
                // clamped back to 12.
                int size = activity.fontSize + (kind == 7 ? -2 : 2);
                activity.fontSize = Math.max(12, Math.min(32, size));
                // The new size is saved first, then the font buttons and the body are redrawn in
                // it.
                activity.savePreferences();
                activity.updateFontButtons();
                activity.renderArticleBody();
                break;
        }
    }
}
