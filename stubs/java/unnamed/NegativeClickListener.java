// Stand-in for the Alipay SDK's warning dialog button (com.alipay.sdk internal): closes the dialog.
package unnamed;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public NegativeClickListener(TaskRunnable task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
