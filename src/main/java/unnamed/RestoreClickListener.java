/*
 * A dialog-button listener; kind says what target is, a plan for kind 0 and the code's EditText
 * for kind 1.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import bravitra.winwintech.cn.MembershipActivity;

// Kind 0 retries the payment of a plan; kind 1 sends the restore code typed in the EditText.
public final class RestoreClickListener implements DialogInterface.OnClickListener {
    public final MembershipActivity activity;
    public final Object target;
    public final int kind;

    public RestoreClickListener(MembershipActivity activity, Object target, int kind) {
        this.activity = activity;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MembershipActivity activity = this.activity;
        if (this.kind == 0) {
            // Kind 0 starts the payment for the plan again with channel argument 2.
            activity.startPayment((MembershipPlan) this.target, 2);
            return;
        }
        // Trimming means a code of only spaces counts as empty.
        String code = ((EditText) this.target).getText().toString().trim();
        if (code.isEmpty()) {
            // An empty code shows a short prompt and sends no request.
            Toast.makeText(activity, "请输入恢复码", Toast.LENGTH_SHORT).show();
            return;
        }
        ResourceHolder holder = activity.membershipHolder;
        LivechatApiClient api = (LivechatApiClient) holder.target;
        // Outcomes of this restore request end in ErrorCallback kind 1, through this kind 13
        // dispatcher.
        ResultDispatcher callback = new ResultDispatcher(holder, 13, new ErrorCallback(activity, 1));
        try {
            JSONObject body = new JSONObject();
            body.put("device_id", holder.getDeviceId());
            body.put("restore_code", code);
            // This kind 2 instance is used only as the request builder, through setUrl and
            // setMethod.
            AudioCacheManager requestBuilder = new AudioCacheManager(2);
            requestBuilder.setUrl("https://www.vendor.example/api/zen_sleep/android/subscription/restore");
            requestBuilder.setMethod("POST", JsonRequestBody.create(body.toString(), LivechatApiClient.JSON));
            // enqueue is asynchronous; the click returns at once, and the answer arrives at
            // ResultDispatcher kind 19, which is given callback as its next step.
            new HttpCall(api.httpClient, new HttpRequest(requestBuilder)).enqueue(new ResultDispatcher(api, 19, callback));
        } catch (JSONException e) {
            LivechatApiClient.logError("build restoreSubscription request failed", e);
            callback.onFailure("构建恢复请求失败");
        }
    }
}
