/*
 * Home screen that gates content behind privacy consent and membership status. onCreate builds the
 * subscription holder, reads the stored consent flag and wires each menu control to a
 * MainMenuClickListener kind. Each resume shows the consent dialog while privacyAgreed is false;
 * otherwise initSession runs. On its first pass per instance, initSession starts a local seven-day
 * trial if there is no membership and no trial has been used; each pass then refreshes both button
 * labels, shows the usage hint once, polls pending support messages and refreshes the status.
 * openCategory opens an article list only for an active membership and otherwise sends the user to
 * MembershipActivity.
 */
package bravitra.winwintech.cn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertParams;
import unnamed.LivechatApiClient;
import unnamed.BaseActivity;
import unnamed.DialogBuilder;
import unnamed.DialogOptionListener;
import unnamed.HintRunnable;
import unnamed.HttpCall;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.JsonRequestBody;
import unnamed.MainMenuClickListener;
import unnamed.MembershipStatus;
import unnamed.AudioCacheManager;
import unnamed.ResourceHolder;
import unnamed.ResultHolder;
import unnamed.ResultDispatcher;
import unnamed.StatusCallback;

public class MainActivity extends BaseActivity {
    public static final int DEFAULT_MODE;
    public final LivechatApiClient apiClient = new LivechatApiClient();
    /**
     * Reads and saves the MembershipStatus and exposes, through its target field, the API client
     * used for the trial request.
     */
    public ResourceHolder subscriptionManager;
    public boolean privacyAgreed = false;
    /**
     * Guards the trial check so it runs once per activity instance, not on every resume.
     */
    public boolean startupChecked = false;
    public LinearLayout psyItem;
    public LinearLayout hypnosisItem;
    public LinearLayout soundsItem;
    public LinearLayout proseItem;
    public Button usageGuideButton;
    public Button appReviewButton;
    public Button contactButton;
    public Button membershipButton;
    public TextView privacyPolicyView;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        subscriptionManager = new ResourceHolder(this);

        // Read only here; onResume checks just the field, so a later consent must update
        // privacyAgreed as well as the stored flag.
        privacyAgreed = getSharedPreferences("bravitra_privacy", MODE_PRIVATE).getBoolean("privacy_agreed", false);

        psyItem = ((LinearLayout) findViewById(R.id.item_psy));
        hypnosisItem = ((LinearLayout) findViewById(R.id.item_hypnosis));
        soundsItem = ((LinearLayout) findViewById(R.id.item_sounds));
        proseItem = ((LinearLayout) findViewById(R.id.item_prose));
        usageGuideButton = ((Button) findViewById(R.id.btn_usage_guide));
        appReviewButton = ((Button) findViewById(R.id.btn_app_review));
        contactButton = ((Button) findViewById(R.id.btn_contact_service));
        membershipButton = ((Button) findViewById(R.id.btn_membership));
        privacyPolicyView = ((TextView) findViewById(R.id.tv_privacy_policy));

        // Kinds 0 to 8 are each given to exactly one control.
        psyItem.setOnClickListener(new MainMenuClickListener(this, 3));
        hypnosisItem.setOnClickListener(new MainMenuClickListener(this, 4));
        soundsItem.setOnClickListener(new MainMenuClickListener(this, 5));
        proseItem.setOnClickListener(new MainMenuClickListener(this, 6));
        usageGuideButton.setOnClickListener(new MainMenuClickListener(this, 7));
        appReviewButton.setOnClickListener(new MainMenuClickListener(this, 8));
        contactButton.setOnClickListener(new MainMenuClickListener(this, 0));
        membershipButton.setOnClickListener(new MainMenuClickListener(this, 1));
        privacyPolicyView.setOnClickListener(new MainMenuClickListener(this, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (!privacyAgreed) {
            DialogBuilder builder = new DialogBuilder(this);
            AlertParams params = builder.params;
            Context context = params.context;
            params.title = context.getText(R.string.privacy_dialog_title);
            params.message = context.getText(R.string.privacy_dialog_message);
            // Not cancelable, so the dialog can only be left through its three buttons, which
            // route to DialogOptionListener kinds 2, 3 and 4.
            params.cancelable = false;
            params.positiveText = context.getText(R.string.privacy_agree);
            params.positiveListener = new DialogOptionListener(this, 2);
            params.negativeText = context.getText(R.string.privacy_disagree);
            params.negativeListener = new DialogOptionListener(this, 3);
            params.neutralButtonText = context.getText(R.string.privacy_view);
            params.neutralButtonListener = new DialogOptionListener(this, 4);
            builder.show();
            // Returns without calling initSession, so no trial, polling or refresh happens before
            // consent.
            return;
        }

        initSession();
    }

    public final void initSession() {
        // Records whether a start-trial request was sent during this call.
        boolean trialRequested = false;
        if (!startupChecked) {
            startupChecked = true;
            ResourceHolder manager = subscriptionManager;
            // Created before the branch so that both the new-trial path and the existing-status
            // path report through the same kind-1 callback.
            StatusCallback trialCallback = new StatusCallback(this, 1);
            MembershipStatus status = manager.getSubscription();
            // A trial starts only when there is no membership status and no trial has been used.
            if ("none".equals(status.status) && !status.hasUsedTrial) {
                // No membership yet: start a 7-day trial locally, then register it with the server.
                long now = System.currentTimeMillis();
                status.status = "trialing";
                status.planId = "trial_7days";
                status.startDate = now;
                // 604800000 ms = 7 × 24 × 3600 × 1000, which is seven days after now.
                status.expiryDate = now + 604800000L;
                status.autoRenew = false;
                status.hasUsedTrial = true;
                status.serverSynced = false;
                // Saved locally before the network call, so the trial state does not depend on the
                // request succeeding.
                manager.saveSubscription(status);
                trialRequested = true;
                LivechatApiClient client = (LivechatApiClient) manager.target;
                String deviceId = manager.getDeviceId();
                // Kind-14 holder that carries the manager, the updated status and the callback for
                // the start-trial outcome.
                ResourceHolder trialResult = new ResourceHolder(manager, status, trialCallback, 14);
                try {
                    JSONObject body = new JSONObject();
                    // A missing device id is sent as an empty string, not as JSON null.
                    body.put("device_id", deviceId == null ? "" : deviceId);
                    JsonRequestBody requestBody = JsonRequestBody.create(body.toString(), LivechatApiClient.JSON);
                    AudioCacheManager requestBuilder = new AudioCacheManager(2);
                    requestBuilder.setUrl("https://www.sleepvendor.example/api/zen_sleep/hos/start-trial");
                    requestBuilder.setMethod("POST", requestBody);
                    HttpRequest request = new HttpRequest(requestBuilder);
                    HttpClient httpClient = client.httpClient;
                    // enqueue returns without waiting; the dispatcher built with trialResult is
                    // what the call reports back to.
                    new HttpCall(httpClient, request).enqueue(new ResultDispatcher(client, 18, trialResult));
                } catch (JSONException e) {
                    LivechatApiClient.logError("build startTrial request failed", e);
                    // Reports the failure through trialResult, since no request was sent.
                    trialResult.onFailure("\u6784\u5efa\u8bf7\u6c42\u5931\u8d25");
                }
            } else {
                // An existing membership, or a trial already used, runs the callback at once with
                // the current status, and no request is made.
                trialCallback.onResult(status);
            }
        }

        updateMembershipLabel();
        updateContactLabel();

        SharedPreferences onboarding = getSharedPreferences("bravitra_onboarding", MODE_PRIVATE);
        boolean hintShown = onboarding.getBoolean("usage_guide_hint_shown", false);
        if (!hintShown) {
            // The flag is stored before the hint is posted, so the hint appears at most once even
            // when this screen resumes again.
            onboarding.edit().putBoolean("usage_guide_hint_shown", true).apply();
            // Posted to the button so the hint runs later on the UI thread, after this resume has
            // finished.
            usageGuideButton.post(new HintRunnable(12, this));
        }

        SharedPreferences feedbackSession = getSharedPreferences("bravitra_feedback_session", MODE_PRIVATE);
        String guestToken = feedbackSession.getString("livechat_guest_token", "");
        int channelId = feedbackSession.getInt("livechat_channel_id", 0);
        int lastMessageId = feedbackSession.getInt("livechat_last_message_id", 0);
        // The defaults "" and 0 mean no saved chat session; all three values must be present
        // before polling from the last seen message id.
        if (!guestToken.isEmpty() && channelId > 0 && lastMessageId > 0) {
            // Kind-2 holder carrying the last message id and the same preferences file.
            apiClient.pollLivechatMessages(guestToken, channelId, lastMessageId,
                    new ResultHolder(this, lastMessageId, feedbackSession, 2));
        }

        // The membership status is refreshed on every resume after consent; after a new trial,
        // once start-trial is answered or has failed (StatusCallback kind 1).
        if (!trialRequested) {
            subscriptionManager.refreshSubscription(new StatusCallback(this, 0));
        }
    }

    public final void updateMembershipLabel() {
        String text;
        MembershipStatus status = subscriptionManager.getSubscription();
        // Only a trial that isActive also accepts shows the remaining days; an expired trial or
        // any other status shows the plain label.
        if ("trialing".equals(status.status) && ResourceHolder.isActive(status)) {
            int days = subscriptionManager.getDaysRemaining();
            text = "\u8bd5\u7528\u4e2d \u00b7 \u5269\u4f59" + days + "\u5929";
        } else {
            text = "\u4f1a\u5458\u4e2d\u5fc3";
        }
        membershipButton.setText(text);
    }

    public final void updateContactLabel() {
        int unreadCount = getSharedPreferences("bravitra_feedback_session", MODE_PRIVATE).getInt("livechat_unread_count", 0);
        if (unreadCount > 0) {
            // With unreadCount 3 the label gets "(3)" appended; the number is formatted with the
            // default locale.
            contactButton.setText(String.format(Locale.getDefault(), "\u8054\u7cfb\u5ba2\u670d(%d)", unreadCount));
        } else {
            contactButton.setText("\u8054\u7cfb\u5ba2\u670d");
        }
    }

    public final void openCategory(String category) {
        // Any status that isActive accepts opens the list with the category key;
        // ArticleListActivity uses fallback texts for unknown keys.
        if (ResourceHolder.isActive(subscriptionManager.getSubscription())) {
            Intent intent = new Intent(this, ArticleListActivity.class);
            intent.putExtra("category", category);
            startActivity(intent);
            return;
        }
        // Read again to choose the message: an expired status with a used trial gets the
        // trial-ended text, and every other inactive case gets the general one.
        MembershipStatus status = subscriptionManager.getSubscription();
        String message;
        if ("expired".equals(status.status) && status.hasUsedTrial) {
            message = "\u8bd5\u7528\u671f\u5df2\u7ed3\u675f\uff0c\u8bf7\u5f00\u901a\u4f1a\u5458\u540e\u7ee7\u7eed\u4f7f\u7528\u3002";
        } else {
            message = "\u62b1\u6b49\uff0c\u76ee\u524d\u65e0\u6cd5\u8fdb\u5165\uff0c\u8bf7\u5148\u5f00\u901a\u4f1a\u5458\u6216\u7a0d\u540e\u91cd\u8bd5\u3002";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // Both inactive branches show the toast and then open the membership screen.
        startActivity(new Intent(this, MembershipActivity.class));
    }
}
