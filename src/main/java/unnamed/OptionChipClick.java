/*
 * Handles one settings chip tap by changing the activity's state, saving it and then rebuilding
 * the dialog content, so the chips always show what was just saved.
 */
package unnamed;

import android.view.View;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.RepeatOption;

/**
 * Settings chips: kind 0 toggles a background-music track (while reading, the music restarts with
 * the new choice), kind 1 sets the sleep timer minutes; both are saved. The dialog is refilled
 * to show the new selection.
 */
public final class OptionChipClick implements View.OnClickListener {
    public final ArticleDetailActivity activity;
    public final Object item;
    public final View view;
    public final OptionDialog dialog;
    public final int kind;

    public OptionChipClick(ArticleDetailActivity activity, Object item, View view, OptionDialog dialog, int kind) {
        this.activity = activity;
        this.item = item;
        this.view = view;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View chip) {
        if (kind == 0) {
            // The id stays boxed, so remove takes the entry with this value and not a position.
            Integer id = ((SoundItem) item).id;
            if (activity.selectedBgmIds.contains(id)) activity.selectedBgmIds.remove(id);
            else activity.selectedBgmIds.add(id);
            activity.savePreferences();
            // Players are restarted only while reading, so the changed track set takes effect at
            // once; when reading is idle, only the saved choice changes.
            if (activity.playing) {
                activity.stopMediaPlayers();
                activity.playPreparedPlayers();
            }
        } else {
            activity.timerMinutes = ((RepeatOption) item).minutes;
            activity.savePreferences();
        }
        // The dialog is rebuilt on every tap, for both kinds.
        activity.setupSettingsDialog(view, dialog);
    }
}
