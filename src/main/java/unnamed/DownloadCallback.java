/*
 * Keeps the state of one callback role per kind and routes HTTP results to the listener that
 * started the request. onNetworkFailure and onResponse are the network entry points: they read the
 * body once, parse it as JSON, and turn it into onResult, onFailure or onError calls on target.
 * Transport and parse errors are mapped to fixed messages. Kind 21 hops to the activity's UI
 * thread instead, kind 30 only builds a session wrapper, and kinds 31 and 32 hold view helpers
 * that init fills in. All fields are untyped, so each kind's constructor and the casts below must
 * agree.
 */
package unnamed;

import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.PlaybackService;

/**
 * One class serves several roles, chosen by kind: 20 the JSON-RPC network callback of
 * LivechatApiClient.rpcCall (owner client, extra path, target ResultCallback); 18 the
 * subscription-status answer (MAIN), 14/19 payment (MEM); 30 the media session of PlaybackService
 * (VOICE), 21 the voice playlist answer (VOICE), 31 the RatingBar tint helper, 32 the EditText helper (LIB).
 */
public final class DownloadCallback implements RpcCallback {
    /**
     * Selects the branch in every switch below; a kind with no case falls through as a no-op.
     */
    public final int kind;
    public Object owner;
    /**
     * Receives the result: a ResultCallback for kind 20, a ResourceHolder for 18, a
     * PaymentPrepareCallback for 19, and an Integer start-sentence index for 21.
     */
    public Object target;
    public Object extra;
    // media session (kind 30)
    public Object impl;
    public Object callbacks;
    // library helpers (kinds 31, 32)
    public Object holder;
    public Object watcher;
    public Object view;
    public Object tileBitmap;

    /**
     * The general constructor, used by kinds 18, 19 and 21, whose owner and target types must
     * match the casts in the switches.
     */
    public DownloadCallback(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    public DownloadCallback(LivechatApiClient client, String path, ResultCallback callback) {
        this.kind = 20;
        this.owner = client;
        this.extra = path;
        this.target = callback;
    }

    public DownloadCallback(PlaybackService service) {
        this.kind = 30;
        this.owner = service;
        // The compat session: impl holds the framework MediaSession, callbacks its active-change
        // listeners (none are registered).
        this.impl = new SessionWrapper(service, "PlaybackService");
        this.callbacks = new ArrayList();
    }

    public DownloadCallback(RatingBar ratingBar) {
        this.kind = 31;
        this.view = ratingBar;
    }

    public DownloadCallback(EditText editText) {
        this.kind = 32;
        this.view = editText;
        // The watcher is created at once for the same EditText that the view field holds.
        this.watcher = new InputWatcher(editText);
    }

    public void init(AttributeSet attrs, int defStyleAttr) {
        switch (kind) {
            case 31: {
                // A bitmap progress drawable gives the sample tile the rating bar measures by.
                android.graphics.drawable.Drawable drawable = ((RatingBar) view).getProgressDrawable();
                // Any other drawable type leaves tileBitmap null.
                if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
                    tileBitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
                }
                break;
            }
        }
    }

    public void onComplete() {
        // No kind has a case, so onComplete does nothing.
        switch (kind) {
        }
    }

    @Override
    public void onNetworkFailure(IOException e) {
        switch (kind) {
            case 20:
                // extra holds the RPC path, so the log line names the call that failed.
                LivechatApiClient.logError("rpcCall failed: " + extra, e);
                ((ResultCallback) target).onFailure("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                return;
            case 21: {
                // Voice playlist GET (VOICE): owner activity; target the start sentence.
                ArticleDetailActivity activity = (ArticleDetailActivity) owner;
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "\u52a0\u8f7d\u914d\u97f3\u6e05\u5355\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    // This branch is also reached from onResponse, so both HTTP errors and parse
                    // errors end with the toast and the player reset.
                    activity.resetPlayer(true);
                });
                return;
            }
            case 18:
                // Subscription status (MAIN): owner client, target ResourceHolder kind 13.
                LivechatApiClient.logError("getSubscriptionStatus failed", e);
                ((ResourceHolder) target).onFailure("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                return;
            case 19:
                // Payment prepare (MEM).
                LivechatApiClient.logError("prepareAndroidPayment failed", e);
                ((PaymentPrepareCallback) target).onError("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                return;
        }
    }

    @Override
    public void onResponse(HttpResponse response) {
        switch (kind) {
            case 21: {
                // Voice playlist answer (VOICE): applied on the UI thread at the start sentence.
                ArticleDetailActivity activity = (ArticleDetailActivity) owner;
                // The start-sentence index given at construction; applyVoicePlaylist receives it
                // together with the playlist.
                int position = (Integer) target;
                try {
                    // A non-success status becomes an IOException so that it takes the failure
                    // path. For example, status 500 becomes "HTTP 500", but the kind 21 failure
                    // branch does not use the message.
                    if (!response.successful) throw new IOException("HTTP " + response.statusCode);
                    // A null body is parsed as an empty string, which JSONObject rejects, so it
                    // also ends in the failure branch.
                    JSONObject playlist = new JSONObject(response.body != null ? response.body.string() : "");
                    activity.runOnUiThread(() -> activity.applyVoicePlaylist(playlist, position));
                } catch (Exception e) {
                    // Non-IO exceptions such as JSONException are wrapped so they fit
                    // onNetworkFailure's parameter type.
                    onNetworkFailure(e instanceof IOException ? (IOException) e : new IOException(e));
                }
                return;
            }
            case 18: {
                // Subscription status answer (MAIN): data -> ResponseInfo, its subscription parsed
                // like the other subscription answers.
                ResourceHolder holder = (ResourceHolder) target;
                try {
                    JSONObject json = new JSONObject(response.body != null ? response.body.string() : "");
                    // Both the HTTP status and the body's code must be 200. For example, HTTP 200
                    // with code 401 goes to onFailure with the body's msg.
                    if (response.statusCode == 200 && json.optInt("code") == 200) {
                        JSONObject data = json.optJSONObject("data");
                        ResponseInfo info = new ResponseInfo();
                        // A missing data object still counts as success, with the defaults: no
                        // trial used, no promo used, empty dates and a null subscription.
                        if (data != null) {
                            info.hasUsedTrial = data.optBoolean("hasUsedTrial", false);
                            info.hasUsedFirstMonthPromo = data.optBoolean("hasUsedFirstMonthPromo", false);
                            info.trialStartDate = data.optString("trialStartDate", "");
                            info.trialExpiryDate = data.optString("trialExpiryDate", "");
                            JSONObject subscription = data.optJSONObject("subscription");
                            // owner must be the LivechatApiClient for this kind.
                            info.subscription = subscription == null ? null : LivechatApiClient.parseSubscription((LivechatApiClient) owner, subscription);
                        }
                        holder.onResult(info);
                    } else {
                        holder.onFailure(json.optString("msg", "\u67e5\u8be2\u4f1a\u5458\u72b6\u6001\u5931\u8d25"));
                    }
                } catch (Exception e) {
                    LivechatApiClient.logError("parse getSubscriptionStatus failed", e);
                    holder.onFailure("\u89e3\u6790\u6570\u636e\u5931\u8d25");
                }
                return;
            }
            case 19: {
                // Payment prepare answer (MEM): code 200 gives the order, anything else its msg.
                PaymentPrepareCallback callback = (PaymentPrepareCallback) target;
                try {
                    JSONObject json = new JSONObject(response.body != null ? response.body.string() : "");
                    // Uses the same double check as kind 18: HTTP 200 and body code 200.
                    if (response.statusCode == 200 && json.optInt("code") == 200) {
                        // A missing data object is passed to OrderInfo.parse as null.
                        callback.onResult(OrderInfo.parse(json.optJSONObject("data")));
                    } else {
                        callback.onError(json.optString("msg", "\u521b\u5efa\u8ba2\u5355\u5931\u8d25"));
                    }
                } catch (Exception e) {
                    LivechatApiClient.logError("parse prepareAndroidPayment failed", e);
                    callback.onError("\u89e3\u6790\u8ba2\u5355\u6570\u636e\u5931\u8d25");
                }
                return;
            }
            // Unlike kinds 18 and 19, the HTTP status is not checked here; success depends only on
            // the absence of an error object.
            case 20: {
                // A JSON-RPC error is reported with its data.message (else message).
                ResultCallback callback = (ResultCallback) target;
                try {
                    String text = response.body != null ? response.body.string() : "";
                    JSONObject json = new JSONObject(text);
                    JSONObject error = json.optJSONObject("error");
                    if (error != null) {
                        JSONObject data = error.optJSONObject("data");
                        // The message is chosen in this order: error.data.message, then
                        // error.message, then the fixed text. For example,
                        // {"error":{"message":"x","data":{"message":""}}} reports "x".
                        String message = data != null ? data.optString("message") : "";
                        callback.onFailure(message.isEmpty() ? error.optString("message", "\u8bf7\u6c42\u5931\u8d25") : message);
                        return;
                    }
                    // A missing result is passed to onJsonResult as null.
                    callback.onJsonResult(json.optJSONObject("result"));
                } catch (Exception e) {
                    LivechatApiClient.logError("parse rpcCall failed: " + extra, e);
                    callback.onFailure("\u89e3\u6790\u6570\u636e\u5931\u8d25");
                }
                return;
            }
        }
    }
}
