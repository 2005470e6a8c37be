/*
 * A Dialog subclass that adds no behaviour; callers set the content view and show it like any
 * Dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * The reader's own dialogs (settings, short-article repeat) with a custom content view.
 */
public final class OptionDialog extends Dialog {
    public OptionDialog(Context context) {
        super(context);
    }
}
