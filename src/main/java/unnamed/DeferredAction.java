/*
 * Runs one of five deferred tasks through a single Runnable. The kind fixed at construction picks
 * the branch in run(), and that branch casts the four Object slots to its own types, so each kind
 * must be built with matching arguments or the cast fails when run() executes. Kind 0 reposts
 * itself on the activity's UI handler to animate download progress text. Kind 1 closes a menu and
 * performs a hovered item. Kind 2 reads an Alipay result map and either sends a payment
 * verification request or shows a toast or dialog; kind 3 prepares a view and starts an animator,
 * and any other kind dispatches a registry lookup.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.MembershipActivity;

// Runnable whose task is selected by kind; what target, first, second and third hold depends on the kind.
public final class DeferredAction implements Runnable {
    /**
     * Values 0 to 3 have their own cases in run(); every other value goes to the default branch.
     */
    public final int kind;
    /**
     * The progress updater for kind 0, the hover handler for 1, the activity for 2 and the
     * animator for 3; for other kinds it is the string passed last to EventDispatcher.dispatch.
     */
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Takes target first and kind last; the other constructor takes target fourth.
     */
    public DeferredAction(Object target, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Each branch returns at its end, so exactly one task runs per call.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Animates the trailing dots of the progress text while the dialog is showing
                synchronized (((DownloadProgressUpdater) this.target).activity.dialogLock) {
                    // Holding dialogLock makes the showing check and the text update one step for
                    // any other code that synchronizes on the same lock.
                    Dialog progressDialog = ((DownloadProgressUpdater) this.target).activity.progressDialog;
                    // Once the dialog is null or dismissed the action does not repost itself,
                    // which ends the animation loop.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        ArticleDetailActivity activity = ((DownloadProgressUpdater) this.target).activity;
                        if (activity.downloadTitleView != null) {
                            TextView detailView = activity.downloadDetailView;
                            // The dots also stop being rescheduled once the detail view holds any
                            // text.
                            if (detailView != null && detailView.length() == 0) {
                                String base = ((CharSequence) this.first).toString();
                                // second is a shared one-element counter and third a frame array
                                // of at least four entries; the index cycles 0, 1, 2, 3, 0, each
                                // frame replaces the previous one after the base text, and the
                                // action reposts itself every 500 ms.
                                int frame = ((int[]) this.second)[0];
                                ((DownloadProgressUpdater) this.target).activity.downloadTitleView.setText(base + ((String[]) this.third)[frame]);
                                ((int[]) this.second)[0] = (frame + 1) % 4;
                                ((DownloadProgressUpdater) this.target).activity.uiHandler.postDelayed(this, 500L);
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                // The menu named by info is closed first, then the hovered item is handed to the
                // model.
                MenuPopup popup = (MenuPopup) ((MenuHoverHandler) this.target).popup;
                MenuEntry item = (MenuEntry) this.second;
                MenuInfo info = (MenuInfo) this.first;
                if (info != null) {
                    // The flag is raised only around close(false) and cleared right after, so
                    // later closes see it false.
                    popup.closeImmediately = true;
                    info.menu.close(false);
                    popup.closeImmediately = false;
                }
                // A null info skips the close but still reaches this check; only an enabled item
                // with a submenu is performed, with flag 4.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuModel) this.third).performItemAction(item, null, 4);
                }
                return;
            }
            case 2: {
                MembershipActivity handler = (MembershipActivity) this.target;
                MembershipPlan plan = (MembershipPlan) this.first;
                OrderInfo orderInfo = (OrderInfo) this.second;
                Map result = (Map) this.third;

                int defaultValue = MembershipActivity.DEFAULT_VALUE;
                // These start empty so a null map, or a result with no usable response part,
                // leaves them empty and the order id from orderInfo is used below.
                String responseCode = "";
                String memo = "";
                String resultStatus = "";
                String tradeNo = "";
                String outTradeNo = "";
                if (result != null) {
                    resultStatus = (String) result.get("resultStatus");
                    memo = (String) result.get("memo");
                    String resultPayload = (String) result.get("result");
                    if (!TextUtils.isEmpty(resultPayload)) {
                        JSONObject payload = null;
                        // The result string is a list of key=value pairs joined by '&'; values are
                        // URL-decoded as UTF-8 and the loop stops at the first pair keyed
                        // alipay_trade_app_pay_response, parsing its value as JSON. For example
                        // a=1&alipay_trade_app_pay_response=%7B%7D gives an empty JSON object.
                        for (String pair : resultPayload.split("&")) {
                            if (pair != null) {
                                // Limit 2 keeps any '=' inside the value; a pair with no '=' has
                                // length 1 and is skipped.
                                String[] keyValue = pair.split("=", 2);
                                if (keyValue.length == 2) {
                                    try {
                                        String key = keyValue[0];
                                        String value = URLDecoder.decode(keyValue[1], "UTF-8");
                                        if ("alipay_trade_app_pay_response".equals(key)) {
                                            payload = new JSONObject(value);
                                            break;
                                        }
                                    } catch (Exception e) {
                                        // A decoding or JSON failure in one pair is logged and the
                                        // loop moves on to the next pair.
                                        Log.w("MembershipActivity",
                                                "[ALIPAY] parse response part failed: key=" + keyValue[0], e);
                                    }
                                }
                            }
                        }
                        if (payload != null) {
                            try {
                                outTradeNo = payload.optString("out_trade_no", "");
                            } catch (Exception e) {
                            }
                            try {
                                tradeNo = payload.optString("trade_no", "");
                            } catch (Exception e) {
                            }
                            try {
                                responseCode = payload.optString("code", "");
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // Falls back to the locally created order id when the response carried none.
                if (TextUtils.isEmpty(outTradeNo)) outTradeNo = orderInfo.orderId;
                String tradeNoResult = TextUtils.isEmpty(tradeNo) ? "" : tradeNo;
                // A missing or non-numeric resultStatus makes parseInt throw and leaves 4000,
                // which matches no case below and ends in the failure dialog.
                int resultStatus_int = 4000;
                try {
                    resultStatus_int = Integer.parseInt(resultStatus);
                } catch (Throwable t) {
                }
                // The three ResultDispatcher objects are nested: onVerified on the activity with
                // code 11 and the order id, callback on the holder with code 14 wrapping it, and
                // the code-19 dispatcher on the API client wrapping callback for the HTTP call.
                if (resultStatus_int == 9000) {
                    String gatewayPayload = orderInfo.gatewayPayload;
                    Toast.makeText(handler,
                            "\u652f\u4ed8\u5b9d\u652f\u4ed8\u6210\u529f\uff0c\u6b63\u5728\u540c\u6b65\u8ba2\u5355\u72b6\u6001\u2026",
                            0).show();
                    ResourceHolder repository = handler.membershipHolder;
                    String planId = plan.id;
                    double price = plan.price;
                    int days = plan.days;
                    boolean autoRenew = plan.autoRenew;
                    ResultDispatcher onVerified = new ResultDispatcher(handler, 11, outTradeNo);
                    LivechatApiClient api = (LivechatApiClient) repository.target;
                    String deviceId = repository.getDeviceId();
                    ResultDispatcher callback = new ResultDispatcher(repository, 14, onVerified);
                    try {
                        // Null device id, order id and trade number become empty strings, so every
                        // key is always present; price, days and auto_renew come from the plan.
                        JSONObject body = new JSONObject();
                        body.put("device_id", deviceId == null ? "" : deviceId);
                        body.put("plan_id", planId);
                        body.put("channel", "alipay");
                        body.put("order_id", outTradeNo == null ? "" : outTradeNo);
                        body.put("transaction_id", tradeNoResult == null ? "" : tradeNoResult);
                        body.put("gateway_payload", gatewayPayload != null ? gatewayPayload : "");
                        body.put("price", price);
                        body.put("days", days);
                        body.put("auto_renew", autoRenew);
                        // The body is sent as a POST with the client's JSON media type and the
                        // call is enqueued on the API client's HttpClient.
                        JsonRequestBody requestBody = JsonRequestBody.create(body.toString(), LivechatApiClient.JSON);
                        AudioCacheManager requestBuilder = new AudioCacheManager(2);
                        requestBuilder.setUrl("https://api.sleepapp.example/api/zen_sleep/android/payment/verify");
                        requestBuilder.setMethod("POST", requestBody);
                        HttpRequest request = new HttpRequest(requestBuilder);
                        HttpClient client = api.httpClient;
                        new HttpCall(client, request).enqueue(new ResultDispatcher(api, 19, callback));
                    } catch (JSONException e) {
                        // Only a JSONException from building the body lands here; no request is
                        // sent and the callback gets onFailure with a message instead.
                        LivechatApiClient.logError("build verifyAndroidPayment request failed", e);
                        callback.onFailure("\u6784\u5efa\u652f\u4ed8\u786e\u8ba4\u8bf7\u6c42\u5931\u8d25");
                    }
                } else if (resultStatus_int == 8000) {
                    // For 8000 the dialog message ends with the order number, and its single
                    // button uses ActivityClickListener with code 1.
                    DialogBuilder builder = new DialogBuilder(handler);
                    AlertParams p = (AlertParams) builder.params;
                    p.title = "\u652f\u4ed8\u5904\u7406\u4e2d";
                    p.message = "\u652f\u4ed8\u5b9d\u6b63\u5728\u5904\u7406\u8be5\u7b14\u8ba2\u5355\uff0c\u8bf7\u7a0d\u540e\u5728\u4f1a\u5458\u9875\u70b9\u51fb\u201c\u6062\u590d\u8ba2\u9605\u201d\u67e5\u770b\u6700\u7ec8\u7ed3\u679c\u3002\u8ba2\u5355\u53f7\uff1a"
                            + outTradeNo;
                    builder.setPositiveButton("\u77e5\u9053\u4e86", new ActivityClickListener(handler, 1));
                    builder.show();
                } else if (resultStatus_int == 6001) {
                    // 6001, 6002 and 5000 each show only a short toast.
                    Toast.makeText(handler, "\u5df2\u53d6\u6d88\u652f\u4ed8", 0).show();
                } else if (resultStatus_int == 6002) {
                    Toast.makeText(handler, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", 0).show();
                } else if (resultStatus_int == 5000) {
                    Toast.makeText(handler, "\u8ba2\u5355\u5df2\u5b58\u5728\uff0c\u70b9\u51fb\u201c\u6062\u590d\u8ba2\u9605\u201d\u67e5\u8be2\u8ba2\u5355\u72b6\u6001", 0).show();
                } else {
                    // Any other status, including the 4000 fallback, lists the order number and
                    // then resultStatus, memo and code, each on its own line and only when
                    // non-empty.
                    StringBuilder details = new StringBuilder("\u652f\u4ed8\u5931\u8d25\u3002\n\u8ba2\u5355\u53f7: ");
                    details.append(outTradeNo).append('\n');
                    if (!TextUtils.isEmpty(resultStatus)) details.append("resultStatus: ").append(resultStatus).append('\n');
                    if (!TextUtils.isEmpty(memo)) details.append("\u539f\u56e0: ").append(memo).append('\n');
                    if (!TextUtils.isEmpty(responseCode)) details.append("code: ").append(responseCode).append('\n');
                    DialogBuilder builder = new DialogBuilder(handler);
                    AlertParams p = (AlertParams) builder.params;
                    p.title = "\u652f\u4ed8\u672a\u5b8c\u6210";
                    p.message = details.toString();
                    // Retry passes the same plan to a RestoreClickListener; the negative button
                    // has no listener.
                    builder.setPositiveButton("\u91cd\u8bd5", new RestoreClickListener(handler, plan, 0));
                    builder.setNegativeButton("\u77e5\u9053\u4e86", null);
                    builder.show();
                }
                return;
            }
            case 3:
                // The start state is applied to the view before start() is called on the animator.
                AnimationHelper.applyStartState((View) this.first, (AnimationSpec) this.second, (ResultDispatcher) this.third);
                ((ValueAnimator) this.target).start();
                return;
            default: {
                // Looks up third in the registry's entries and dispatches the result with the
                // context and target string; any Throwable, including a ClassCastException from a
                // kind paired with the wrong arguments, is reported instead of leaving run().
                try {
                    EventDispatcher.dispatch((Context) this.first,
                            ((Registry) this.second).entries.lookup((String) this.third), (String) this.target);
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
                return;
            }
        }
    }

    /**
     * Same fields as the first constructor, but the three payload values come first and target
     * follows them.
     */
    public DeferredAction(Object first, Object second, Object third, Object target, int kind, boolean targetLast) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.target = target;
    }
}
