// Stand-in for the AlertDialog builder's parameter holder (AlertController.AlertParams of AppCompat):
// the values DialogBuilder applies to the dialog it creates.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public boolean cancelable = true;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
