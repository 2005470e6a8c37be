/*
 * Click listener that dismisses the dialog it was built with; kind is stored, but the dismissal is
 * the same for every kind.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The close text of the reader's dialogs (0 repeat dialog, 1 settings dialog) dismisses it.
 */
public final class DialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogCloseListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
