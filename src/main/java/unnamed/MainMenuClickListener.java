/*
 * Routes a click on one main-menu entry, chosen by the fixed index given at construction, to an
 * action on the owning activity. Indices 0, 1 and 5 start an activity directly; 2 opens
 * UsageGuideActivity with a title and an HTML asset for the privacy policy; 3, 4 and 6 call
 * openCategory with a category key; and 7 shows a dialog with two viewing options. Any other index
 * tries to open this app's page in one specific store app and shows an explanatory dialog if that
 * launch throws.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import bravitra.winwintech.cn.MainActivity;
import bravitra.winwintech.cn.MembershipActivity;
import bravitra.winwintech.cn.OnlineServiceActivity;
import bravitra.winwintech.cn.R;
import bravitra.winwintech.cn.SoundLibraryActivity;
import bravitra.winwintech.cn.UsageGuideActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    /**
     * Each menu entry gets its own instance, and the index decides which switch branch a click
     * runs.
     */
    public MainMenuClickListener(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }
    public final int index;
    public final MainActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
        case 0:
            this.activity.startActivity(new Intent(this.activity, OnlineServiceActivity.class));
            return;

        case 1:
            this.activity.startActivity(new Intent(this.activity, MembershipActivity.class));
            return;

        case 2: // 隐私政策
            // Passes the localized title and the asset file name as the "title" and "asset_path"
            // extras.
            Intent privacyIntent = new Intent(this.activity, UsageGuideActivity.class);
            privacyIntent.putExtra("title", this.activity.getString(R.string.privacy_policy_title));
            privacyIntent.putExtra("asset_path", "privacy_policy.html");
            this.activity.startActivity(privacyIntent);
            return;

        case 3:
            this.activity.openCategory("psy");
            return;

        case 4:
            this.activity.openCategory("hypnosis");
            return;

        case 5:
            this.activity.startActivity(new Intent(this.activity, SoundLibraryActivity.class));
            return;

        case 6:
            this.activity.openCategory("prose");
            return;

        case 7: // 使用说明
            // Fills the dialog's params directly, then adds two buttons whose DialogOptionListener
            // instances differ only in option 0 or 1.
            DialogBuilder builder = new DialogBuilder(this.activity);
            AlertParams params = builder.params;
            params.title = "使用说明";
            params.message = "请选择查看方式";
            builder.setPositiveButton("图文讲解", new DialogOptionListener(this.activity, 0));
            builder.setNegativeButton("视频讲解", new DialogOptionListener(this.activity, 1));
            builder.show();
            return;

        // Reached for every index outside 0 to 7, including negative ones.
        default:
            // 去评价
            try {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                // Builds a market URI from this app's package name; setPackage limits the intent
                // to a single store app.
                storeIntent.setData(Uri.parse("market://details?id=" + this.activity.getPackageName()));
                storeIntent.setPackage("com.bbk.appstore");
                this.activity.startActivity(storeIntent);
            } catch (Exception e) {
                DialogBuilder fallbackBuilder = new DialogBuilder(this.activity);
                AlertParams fallbackParams = fallbackBuilder.params;
                fallbackParams.title = "应用评价";
                fallbackParams.message = "目前只有vivo手机才能评分，更多平台敬请等待";
                // The dialog's only button is added with no listener.
                fallbackBuilder.setNegativeButton("知道了", null);
                fallbackBuilder.show();
            }
            return;
        }
    }
}
