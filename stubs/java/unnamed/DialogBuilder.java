// Stand-in for AppCompat's AlertDialog.Builder: collects AlertParams and builds a real
// android.app.AlertDialog (DownloadDialog).
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogBuilder {
    public final AlertParams params;

    public DialogBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public final DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    public final DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    /**
     * Sets no cancel, dismiss or key listener and no cancel-on-touch-outside, unlike AppCompat's
     * create, which copies these from the params as well.
     */
    public final DownloadDialog create() {
        DownloadDialog dialog = new DownloadDialog(params.context);
        if (params.title != null) dialog.setTitle(params.title);
        if (params.message != null) dialog.setMessage(params.message);
        if (params.view != null) dialog.setView(params.view);
        if (params.positiveText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        if (params.negativeText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        if (params.neutralButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, params.neutralButtonText, params.neutralButtonListener);
        dialog.setCancelable(params.cancelable);
        return dialog;
    }

    public final DownloadDialog show() {
        DownloadDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
