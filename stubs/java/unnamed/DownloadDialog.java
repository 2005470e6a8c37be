// Stand-in for AppCompat's AlertDialog (the class DialogBuilder creates): a plain android.app.AlertDialog.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

public class DownloadDialog extends AlertDialog {
    public DownloadDialog(Context context) {
        super(context);
    }
}
