/*
 * Dialog button listener whose kind selects both the action and the cast of target. Kind 0 calls
 * setCancelable(false) on a DismissAction, 1 finishes the FeedbackActivity held as its owner, 2
 * stores the clicked index, and any other kind opens the restore dialog of the MembershipActivity
 * held by a ResultDispatcher.
 */
package unnamed;

import android.content.DialogInterface;

import bravitra.winwintech.cn.FeedbackActivity;
import bravitra.winwintech.cn.MembershipActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                DismissAction action = (DismissAction) target;
                action.setCancelable(false);
                return;
            case 1:
                DismissAction dismissAction = (DismissAction) target;
                ((FeedbackActivity) dismissAction.owner).finish();
                return;
            case 2: {
                int[] selection = (int[]) target;
                int defaultValue = MembershipActivity.DEFAULT_VALUE;
                // Writing into the shared one-element array lets whoever created it read the
                // chosen index after the click; tapping the third item stores 2.
                selection[0] = which;
                return;
            }
            default:
                MembershipActivity ac = (MembershipActivity) ((ResultDispatcher) target).context;
                int defaultValue = MembershipActivity.DEFAULT_VALUE;
                ac.showRestoreDialog();
        }
    }
}
