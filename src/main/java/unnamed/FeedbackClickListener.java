/*
 * Handles the feedback screen's two buttons. Submit normalizes five inputs, each with its own
 * bound, and refuses a form with no text in any of the three content fields. It then locks the
 * form through activity.submitting and the disabled button, and sends a JSON body asynchronously.
 * The answer path, not this class, decides what happens afterwards.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import bravitra.winwintech.cn.FeedbackActivity;

/**
 * Kind 0 submits the form, kind 1 (back) closes the screen. The answer goes to ResultDispatcher
 * kind 17, which reports to DismissAction kind 6.
 */
public final class FeedbackClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;
    public final int kind;

    public FeedbackClickListener(FeedbackActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            activity.finish();
            return;
        }
        // Ignores repeated taps while a request is in flight; this class never clears the flag.
        if (activity.submitting) {
            return;
        }
        // Each field is normalized with its own bound: 1000 for the three content fields, 20 for
        // phone and 50 for wechat.
        String feedback = FeedbackActivity.normalizeText(1000, activity.feedbackInput.getText().toString());
        String suggestion = FeedbackActivity.normalizeText(1000, activity.suggestionInput.getText().toString());
        String requirement = FeedbackActivity.normalizeText(1000, activity.requirementInput.getText().toString());
        String phone = FeedbackActivity.normalizeText(20, activity.phoneInput.getText().toString());
        String wechat = FeedbackActivity.normalizeText(50, activity.wechatInput.getText().toString());
        // Contact details alone are not enough; at least one of the three content fields must be
        // non-empty.
        if (feedback.isEmpty() && suggestion.isEmpty() && requirement.isEmpty()) {
            Toast.makeText(activity, "\u8bf7\u81f3\u5c11\u586b\u5199\u4e00\u9879\u53cd\u9988\u5185\u5bb9", Toast.LENGTH_SHORT).show();
            return;
        }
        // The form is locked before the request is built, so a JSON error still goes through
        // result.onFailure, the same path a server failure takes.
        activity.submitting = true;
        activity.submitButton.setEnabled(false);
        LivechatApiClient client = activity.apiClient;
        DismissAction result = new DismissAction(6, activity);
        try {
            JSONObject body = new JSONObject();
            body.put("device_id", new ResourceHolder(activity).getDeviceId());
            body.put("feedback", feedback);
            body.put("suggestion", suggestion);
            body.put("requirement", requirement);
            body.put("phone", phone);
            body.put("wechat", wechat);
            // The builder is filled by setUrl and setMethod before HttpRequest copies its fields.
            AudioCacheManager requestBuilder = new AudioCacheManager(2);
            requestBuilder.setUrl("https://www.sleepvendor.example/api/zen_sleep/hos/feedback");
            requestBuilder.setMethod("POST", JsonRequestBody.create(body.toString(), LivechatApiClient.JSON));
            // enqueue returns at once; ResultDispatcher kind 17 reports to result later.
            new HttpCall(client.httpClient, new HttpRequest(requestBuilder)).enqueue(new ResultDispatcher(client, 17, result));
        } catch (JSONException e) {
            LivechatApiClient.logError("build submitFeedback request failed", e);
            result.onFailure("\u6784\u5efa\u8bf7\u6c42\u5931\u8d25");
        }
    }
}
