/*
 * Acts as both the view click listener and the dialog click listener for the membership screen.
 * View clicks switch on kind. Kind 3 opens a single-choice channel dialog whose choice handler and
 * confirm button share one int[] holder, so the confirm listener (kind 5) reads the last choice at
 * the moment it is tapped. The dialog onClick ignores kind and which, finds the plan whose id
 * matches selectedPlanId, and starts the payment with the channel index plus one.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import bravitra.winwintech.cn.MembershipActivity;
import bravitra.winwintech.cn.OnlineServiceActivity;
import bravitra.winwintech.cn.R;

// Membership screen clicks: 0 back, 1 contact service, 2 agreement text, 3 subscribe, 4 restore;
// 5 is the channel dialog's confirm button (selection holds the chosen channel index).
public final class MembershipClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final MembershipActivity activity;
    public final int kind;
    /**
     * A shared one-element array that the DialogClickHandler writes and the confirm button reads;
     * it is null for kinds used only on views.
     */
    public final int[] selection;

    public MembershipClickListener(MembershipActivity activity, int kind) {
        this(activity, kind, null);
    }

    public MembershipClickListener(MembershipActivity activity, int kind, int[] selection) {
        this.activity = activity;
        this.kind = kind;
        this.selection = selection;
    }

    @Override
    public final void onClick(View view) {
        MembershipActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.startActivity(new Intent(activity, OnlineServiceActivity.class));
                return;
            case 2: {
                DialogBuilder builder = new DialogBuilder(activity);
                AlertParams params = builder.params;
                params.title = activity.getString(R.string.membership_agreement_title);
                params.message = activity.getString(R.string.membership_agreement_content);
                builder.setPositiveButton("知道了", null);
                builder.show();
                return;
            }
            case 3: {
                // If the agreement box is unticked, only the toast appears and no dialog opens.
                if (!activity.agreementCheckBox.isChecked()) {
                    Toast.makeText(activity, R.string.membership_agreement_required, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Channel index + 1 is the channel: 0 WeChat (1), 1 Alipay (2, preselected).
                int[] choice = {1};
                new AlertDialog.Builder(activity)
                        .setTitle("选择支付方式")
                        .setSingleChoiceItems(new CharSequence[]{"微信支付", "支付宝"}, 1, new DialogClickHandler(2, choice))
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去支付", new MembershipClickListener(activity, 5, choice))
                        .show();
                return;
            }
            default:
                // Kind 4, and any kind above 4, ends here.
                activity.showRestoreDialog();
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A linear search; if no plan matches selectedPlanId, the tap does nothing.
        for (MembershipPlan plan : this.activity.plans) {
            if (plan.id.equals(this.activity.selectedPlanId)) {
                // For example, choosing index 0 starts the payment with channel 1.
                this.activity.startPayment(plan, this.selection[0] + 1);
                return;
            }
        }
    }
}
