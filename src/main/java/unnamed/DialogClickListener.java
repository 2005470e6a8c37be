/*
 * Button listener for the order summary dialog, chosen by kind: 0 shows the restore dialog, and
 * every other kind, 2 included, starts OnlineServiceActivity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import bravitra.winwintech.cn.MembershipActivity;
import bravitra.winwintech.cn.OnlineServiceActivity;

// Order summary dialog buttons: kind 0 opens the restore dialog, kind 2 the customer service chat.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MembershipActivity activity;
    public final int kind;

    public DialogClickListener(MembershipActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind == 0) {
            this.activity.showRestoreDialog();
        } else {
            // The chat screen reuses any session stored in preferences, so coming back continues
            // the same conversation.
            this.activity.startActivity(new Intent(this.activity, OnlineServiceActivity.class));
        }
    }
}
