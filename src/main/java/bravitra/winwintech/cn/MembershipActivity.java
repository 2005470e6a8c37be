/*
 * Shows the membership screen: it renders the subscription status, a restore-code hint and a list
 * of selectable plan cards, and starts a payment for a chosen plan. onCreate binds the views,
 * wires click listeners, renders once from the subscription already held by membershipHolder and
 * then asks that holder to refresh it. refreshMembershipState derives the status texts, rebuilds
 * the plan list and keeps selectedPlanId pointing at a listed plan, then renderPlanCards draws one
 * card per plan. startPayment posts a JSON prepare request through the client held by
 * paymentHolder and hands the asynchronous answer to a PaymentPrepareCallback.
 */
package bravitra.winwintech.cn;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertParams;
import unnamed.AudioCacheManager;
import unnamed.BaseActivity;
import unnamed.ChannelUtils;
import unnamed.ClickHandler;
import unnamed.DialogBuilder;
import unnamed.ErrorCallback;
import unnamed.HttpCall;
import unnamed.DownloadCallback;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.JsonRequestBody;
import unnamed.LogFileReader;
import unnamed.MembershipClickListener;
import unnamed.MembershipPlan;
import unnamed.MembershipStatus;
import unnamed.PaymentPrepareCallback;
import unnamed.LivechatApiClient;
import unnamed.ResourceHolder;
import unnamed.RestoreClickListener;
import unnamed.ResultHolder;

public class MembershipActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    public TextView backButton, statusTitle, statusDesc;
    public TextView agreementText, restoreCredentialText;
    public Button subscribeButton, contactServiceButton, restoreSubscriptionButton;
    public CheckBox agreementCheckBox;
    public LinearLayout planContainer;
    /**
     * Starts empty, so the first refresh selects the first listed plan; later refreshes keep this
     * id only while a plan with it is still listed.
     */
    public String selectedPlanId = "";
    public ResourceHolder membershipHolder;
    public ResourceHolder paymentHolder;
    /**
     * Replaced by a new list on every refreshMembershipState call; renderPlanCards draws cards in
     * the order of this list.
     */
    public ArrayList<MembershipPlan> plans;

    // --- Lifecycle ---

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);
        membershipHolder = new ResourceHolder(this);
        // paymentHolder is constructed with membershipHolder, so membershipHolder has to be
        // created first.
        paymentHolder = new ResourceHolder(this, membershipHolder);
        backButton = (TextView) findViewById(R.id.btn_back);
        statusTitle = (TextView) findViewById(R.id.tv_status_title);
        statusDesc = (TextView) findViewById(R.id.tv_status_desc);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        restoreCredentialText = (TextView) findViewById(R.id.tv_restore_credential);
        subscribeButton = (Button) findViewById(R.id.btn_subscribe);
        contactServiceButton = (Button) findViewById(R.id.btn_contact_service);
        restoreSubscriptionButton = (Button) findViewById(R.id.btn_restore_subscription);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_agreement);
        planContainer = (LinearLayout) findViewById(R.id.plan_container);
        // Each of the five listeners gets this activity and its own index from 0 to 4; the index
        // is the only argument that tells them apart.
        backButton.setOnClickListener(new MembershipClickListener(this, 0));
        contactServiceButton.setOnClickListener(new MembershipClickListener(this, 1));
        agreementText.setOnClickListener(new MembershipClickListener(this, 2));
        subscribeButton.setOnClickListener(new MembershipClickListener(this, 3));
        restoreSubscriptionButton.setOnClickListener(new MembershipClickListener(this, 4));
        // Renders right away from the subscription already held, so the screen has content before
        // the refresh below answers; the views above must be bound first because this call writes
        // to them.
        refreshMembershipState(membershipHolder.getSubscription());
        membershipHolder.refreshSubscription(new ErrorCallback(this, 0));
    }

    // --- Payment ---

    public final void startPayment(MembershipPlan plan, int channel) {
        // A disabled channel stops here and no request is sent; channel 1 gets its own message,
        // and any other disabled channel gets the generic one.
        if (!LogFileReader.isPaymentChannelEnabled(channel)) {
            Toast.makeText(this,
                    channel == 1 ? "微信支付需等待《软件著作权登记证书》申请完成后才能正式接入，敬请期待"
                            : "该支付方式暂不可用",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ResourceHolder holder = paymentHolder;
        // Created before the request so the prepare callback can carry it together with the plan
        // and channel.
        ResultHolder resultHolder = new ResultHolder(this, plan, channel);
        LivechatApiClient client = (LivechatApiClient) holder.storage;
        String deviceId = ((ResourceHolder) holder.target).getDeviceId();
        String planId = plan.id;
        String channelName = ChannelUtils.channelName(channel);
        double price = plan.price;
        int days = plan.days;
        boolean autoRenew = plan.autoRenew;
        PaymentPrepareCallback callback = new PaymentPrepareCallback(holder, plan, channel, resultHolder);
        try {
            JSONObject body = new JSONObject();
            // A missing device id is sent as an empty string instead of being left out or sent as
            // JSON null.
            body.put("device_id", deviceId == null ? "" : deviceId);
            body.put("plan_id", planId);
            body.put("channel", channelName);
            body.put("platform", "android");
            body.put("price", price);
            body.put("days", days);
            body.put("auto_renew", autoRenew);
            JsonRequestBody requestBody = JsonRequestBody.create(body.toString(), LivechatApiClient.JSON);
            AudioCacheManager requestBuilder = new AudioCacheManager(2);
            requestBuilder.setUrl("https://www.vendor.example/api/zen_sleep/android/payment/prepare");
            requestBuilder.setMethod("POST", requestBody);
            HttpRequest request = new HttpRequest(requestBuilder);
            HttpClient httpClient = client.httpClient;
            // The request runs asynchronously. Its response reaches PaymentPrepareCallback through
            // DownloadCallback.
            new HttpCall(httpClient, request).enqueue(new DownloadCallback(client, 19, callback));
        } catch (JSONException e) {
            LivechatApiClient.logError("build prepareAndroidPayment request failed", e);
            // Reports the build failure through the same callback that handles the server answer,
            // so callers see a single error path.
            callback.onError("构建支付请求失败");
        }
    }

    // --- View rendering ---

    public final void refreshMembershipState(MembershipStatus status) {
        // A null argument falls back to the held subscription. The argument is read only by the
        // expired and transferred branches; the active check and the remaining-days text always
        // use the held subscription.
        if (status == null) {
            status = membershipHolder.getSubscription();
        }
        boolean active = ResourceHolder.isActive(membershipHolder.getSubscription());
        MembershipStatus sub = membershipHolder.getSubscription();
        // True only when the held subscription is active and its status is "trialing"; it chooses
        // the trial title over the regular active title.
        boolean autoRenewable = "trialing".equals(sub.status) && ResourceHolder.isActive(sub);
        int daysRemaining = membershipHolder.getDaysRemaining();

        if (active) {
            statusTitle.setText(autoRenewable ? R.string.membership_trialing : R.string.membership_active);
            statusDesc.setText(getString(R.string.membership_remaining_days, daysRemaining));
        } else if ("expired".equals(status.status) && status.hasUsedTrial) {
            statusTitle.setText(R.string.membership_trial_ended_title);
            statusDesc.setText(R.string.membership_trial_ended_desc);
        } else if ("transferred".equals(status.status)) {
            statusTitle.setText(R.string.membership_transferred_title);
            statusDesc.setText(R.string.membership_transferred_desc);
        } else {
            statusTitle.setText(R.string.membership_status_title);
            statusDesc.setText(R.string.membership_status_desc_payment);
        }

        // Restore credential — show at most the last 8 characters of the code
        MembershipStatus sub2 = membershipHolder.getSubscription();
        String lastCode = sub2.restoreToken;
        // Shows only the tail of a long code: "ABCDEFGHIJ" (10 characters) is shown as "CDEFGHIJ",
        // while a code of 8 or fewer characters is shown whole. A null or empty code yields an
        // empty string, which hides the view below.
        String credential = (lastCode != null && !lastCode.isEmpty())
                ? "换机恢复码: " + (lastCode.length() > 8 ? lastCode.substring(lastCode.length() - 8) : lastCode)
                : "";
        if (TextUtils.isEmpty(credential)) {
            restoreCredentialText.setVisibility(View.GONE);
        } else {
            restoreCredentialText.setText(credential);
            restoreCredentialText.setVisibility(View.VISIBLE);
        }

        // Build fixed plan card list
        MembershipStatus sub3 = membershipHolder.getSubscription();
        this.plans = new ArrayList<MembershipPlan>();
        // The one-time promo plan is listed first, and only while the subscription says the promo
        // is unused; its single empty feature entry is skipped when cards are drawn.
        if (!sub3.hasUsedFirstMonthPromo) {
            ArrayList<String> fistoffeatures = new ArrayList<String>();
            Collections.addAll(fistoffeatures, "");
            this.plans.add(new MembershipPlan("first_month", "超值体验（限购一次）", "31天全部功能", 6.9, 31, false, "", fistoffeatures));
        }
        ArrayList<String> monthlyfeatures = new ArrayList<String>();
        Collections.addAll(monthlyfeatures, "一次购买，无自动续费");
        this.plans.add(new MembershipPlan("monthly_15", "单月购买", "不自动续费", 15.0, 31, false, "/月", monthlyfeatures));
        ArrayList<String> yearlyfeatures = new ArrayList<String>();
        Collections.addAll(yearlyfeatures, "相当于10.67元/月","节省52元");
        this.plans.add(new MembershipPlan("yearly_128", "包年", "超值优惠，不自动续费", 128.0, 366, true, "/年", yearlyfeatures));

        // Re-select current selection or default
        boolean selectionFound = false;
        for(MembershipPlan plan : this.plans)
        {
            if(plan.id.equals(this.selectedPlanId))
            {
                selectionFound = true;
            }
        }
        // If the stored id is empty or no longer among the plans, the first plan becomes selected:
        // "first_month" while the promo is unused, otherwise "monthly_15".
        if (TextUtils.isEmpty(this.selectedPlanId) || !selectionFound)
        {
            if (this.plans != null && !this.plans.isEmpty()) {
                this.selectedPlanId = this.plans.get(0).id;
            }
        }

        // Cards are redrawn on every refresh, so the highlight always matches the selection chosen
        // above.
        renderPlanCards();
    }

    public final void renderPlanCards() {
        // Clears the previous cards so that repeated calls replace the list instead of appending a
        // second copy.
        planContainer.removeAllViews();
        if (this.plans == null || this.plans.isEmpty()) return;

        for (MembershipPlan plan : this.plans) {
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setGravity(Gravity.CENTER_VERTICAL);
            card.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardParams.bottomMargin = dpToPx(12);
            card.setLayoutParams(cardParams);
            // Selection shows in two places, this background and the check symbol below, both
            // decided by comparing plan.id with selectedPlanId; changing the selection therefore
            // needs another render to show up.
            card.setBackgroundResource(plan.id.equals(this.selectedPlanId) ? R.drawable.bg_card_selected : R.drawable.bg_card_rounded);

            // Left: plan info
            LinearLayout info = new LinearLayout(this);
            info.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 makes the info column take all horizontal space left after the
            // check symbol.
            info.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            TextView tvName = new TextView(this);
            tvName.setText(plan.title);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvName.setTextColor(getColor(R.color.text_primary));
            tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
            info.addView(tvName);

            TextView tvDesc = new TextView(this);
            tvDesc.setText(plan.description);
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvDesc.setTextColor(getColor(R.color.text_secondary));
            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            descParams.topMargin = dpToPx(4);
            tvDesc.setLayoutParams(descParams);
            info.addView(tvDesc);

            TextView tvPrice = new TextView(this);
            // Whole prices drop the decimal part: 128.0 with suffix "/年" prints as "¥128/年", while
            // 6.9 with an empty suffix prints as "¥6.9".
            tvPrice.setText("¥"+(plan.price == (long)plan.price?String.valueOf((long)plan.price):String.valueOf(plan.price)) + plan.priceSuffix);
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvPrice.setTextColor(getColor(R.color.accent));
            LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            priceParams.topMargin = dpToPx(8);
            tvPrice.setLayoutParams(priceParams);
            info.addView(tvPrice);

            for (String feature : plan.features) {
                // Empty feature strings produce no row.
                if (TextUtils.isEmpty(feature)) continue;
                TextView tvFeature = new TextView(this);
                tvFeature.setText(getString(R.string.feature_item, feature));
                tvFeature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tvFeature.setTextColor(getColor(R.color.text_secondary));
                info.addView(tvFeature);
            }

            card.addView(info);

            // Right: check symbol
            TextView check = new TextView(this);
            check.setText(plan.id.equals(this.selectedPlanId) ? R.string.check_selected : R.string.check_unselected);
            check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            check.setTextColor(getColor(plan.id.equals(this.selectedPlanId) ? R.color.text_primary : R.color.text_secondary));
            card.addView(check);

            // Each card hands its own plan to the click handler, together with this activity and
            // index 2.
            card.setOnClickListener(new ClickHandler(this, 2, plan));
            planContainer.addView(card);
        }
    }

    public final int dpToPx(int dp) {
        // Converts using the current display density and rounds to the nearest pixel, for example
        // 16 dp at density 2.0 gives 32 px, and at 1.5 gives 24 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    // --- Dialogs ---

    public final void showRestoreDialog() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        int pad = dpToPx(20);
        // Same side padding as the 20 dp above, a smaller top gap and no bottom padding.
        container.setPadding(pad, dpToPx(8), pad, 0);
        EditText etCredential = new EditText(this);
        etCredential.setHint("恢复码");
        etCredential.setInputType(InputType.TYPE_CLASS_TEXT);
        etCredential.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        etCredential.setTextColor(getColor(R.color.text_primary));
        container.addView(etCredential);

        DialogBuilder builder = new DialogBuilder(this);
        AlertParams params = builder.params;
        params.title = "恢复订阅";
        params.view = container;
        builder.setNegativeButton("取消", null);
        // The positive listener is given the input field itself rather than its text, because the
        // field is still empty while the dialog is being built.
        builder.setPositiveButton("开始恢复", new RestoreClickListener(this, etCredential, 1));
        builder.show();
    }
}
