/*
 * Button listener for MainActivity's dialogs, chosen by kind. The privacy branches record consent
 * and start the session, or close the app, and the default branch, taken for any kind above 3,
 * opens the policy page.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import bravitra.winwintech.cn.MainActivity;
import bravitra.winwintech.cn.R;
import bravitra.winwintech.cn.UsageGuideActivity;
import bravitra.winwintech.cn.VideoGuideActivity;

/**
 * Kinds 0 and 1 are the usage-guide choices (图文讲解, 视频讲解); 2, 3 and 4 are the privacy
 * dialog's agree, disagree and view buttons.
 */
public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public DialogOptionListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                activity.startActivity(new Intent(activity, UsageGuideActivity.class));
                return;
            case 1:
                activity.startActivity(new Intent(activity, VideoGuideActivity.class));
                return;
            case 2:
                // Consent is written to the bravitra_privacy preferences with apply and mirrored
                // in privacyAgreed before the session starts.
                activity.getSharedPreferences("bravitra_privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).apply();
                activity.privacyAgreed = true;
                // The dialog is dismissed before initSession, so the session work does not start
                // under an open privacy dialog.
                dialog.dismiss();
                activity.initSession();
                return;
            case 3:
                // Without consent the app cannot be used, so it closes.
                dialog.dismiss();
                activity.finish();
                return;
            default:
                // The dialog shows again on return, since consent is still missing.
                Intent intent = new Intent(activity, UsageGuideActivity.class);
                // The same screen as the picture guide is opened, given a title and an asset file
                // to show.
                intent.putExtra("title", activity.getString(R.string.privacy_policy_title));
                intent.putExtra("asset_path", "privacy_policy.html");
                activity.startActivity(intent);
                return;
        }
    }
}
