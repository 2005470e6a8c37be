/*
 * Routes many unrelated callback and helper roles through one class: the kind field picks the
 * role, and the untyped fields target and context hold that role's collaborators, cast in each
 * method. Answers from the live-chat client, membership verification, sound downloads, span
 * building and typeface loading pass through here, along with a per-RecyclerHolder state map. Each
 * method assumes the constructor matching its kind was used. flushLogs uploads a finished log file
 * through the RPC service held by a shared dispatcher and deletes files it no longer needs. The
 * remaining methods parse constraint-set XML, wrap key listeners and input connections, and toggle
 * an input watcher.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.Choreographer;
import android.view.WindowInsetsAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.Toast;

import androidx.collection.SimpleArrayMap;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.MembershipActivity;
import bravitra.winwintech.cn.SoundLibraryActivity;

public final class ResultDispatcher
implements DownloadListener,
ResultListener,
SpanCallback,
SubscriptionCallback,
AudioDownloadListener,
TrialCallback,
PrepareCallback,
RpcCallback {
    /**
     * Selects the role. Methods switch on it to decide how to cast target and context, so calling
     * a method whose kind does not match the constructor used throws ClassCastException.
     */
    public final int kind;
    /**
     * Role-dependent payload, for example a callback, a SoundItem, an int array of colors or a
     * SimpleArrayMap of holder states.
     */
    public Object target;
    /**
     * Second role-dependent object, usually the owner (activity or client) whose helpers are
     * called, or the offset array paired with the colors in target.
     */
    public Object context;
    public static DataReportResult lastReport;
    public static ResultDispatcher sharedInstance;

    @Override
    public void onFailure(String string) {
        // Kind 11 reports a verification error on the activity's UI thread together with the order
        // info from target. Kinds 13 and 14 forward the message unchanged to a
        // SubscriptionCallback.
        switch (this.kind) {
            case 11: {
                Log.e((String)"MembershipActivity", (String)("[ALIPAY] verify onError: " + string));
                MembershipActivity membershipActivity = (MembershipActivity)this.context;
                String orderInfo = (String)this.target;
                membershipActivity.runOnUiThread(new ErrorRunnable(this, orderInfo, string, 4));
                return;
            }
            case 13:
            case 14: {
                SubscriptionCallback errorCallback = (SubscriptionCallback)this.target;
                errorCallback.onFailure(string);
                return;
            }
        }
        // Any kind other than 11, 13 and 14 must hold a LivechatCallback in target.
        LivechatCallback livechatCallback = (LivechatCallback)this.target;
        livechatCallback.onFailure(string);
    }

    @Override
    public void onResult(Object object) {
        // Kind 11 hands the MembershipStatus to the activity's UI thread. Every other kind treats
        // the result as a RequestInfo and merges it into the stored subscription.
        switch (this.kind) {
            case 11: {
                MembershipStatus membershipStatus = (MembershipStatus)object;
                ((MembershipActivity)this.context).runOnUiThread(new UiTaskRunner(this, 10, membershipStatus));
                return;
            }
        }
        // The order matters: the stored subscription is read, merged with the server's
        // RequestInfo, saved, and only then passed to the callback, so the callback receives the
        // state that was persisted.
        RequestInfo requestInfo = (RequestInfo)object;
        ResourceHolder resourceHolder2 = (ResourceHolder)this.context;
        MembershipStatus membershipStatus = resourceHolder2.getSubscription();
        ResourceHolder.mergeServerState(resourceHolder2, membershipStatus, requestInfo);
        resourceHolder2.saveSubscription(membershipStatus);
        SubscriptionCallback errorCallback = (SubscriptionCallback)this.target;
        errorCallback.onResult(membershipStatus);
    }

    @Override
    public Object getSpannable() {
        return (SpannableHolder)this.target;
    }

    @Override
    public boolean addSpan(CharSequence text, int start, int end, TextInfo textInfo) {
        int flags = textInfo.flags;
        // Entries with bit 4 set get no span but still report true.
        if ((flags & 4) > 0) {
            return true;
        }
        // The SpannableHolder is created on the first span. It reuses text when that is already
        // Spannable and copies it otherwise, so text that never receives a span allocates nothing
        // and getSpannable returns null.
        if ((SpannableHolder)this.target == null) {
            Spannable spannable = text instanceof Spannable ? (Spannable)text : new SpannableString(text);
            this.target = new SpannableHolder(spannable);
        }
        ((SpanOwner)this.context).getClass();
        SpanHolder spanHolder = new SpanHolder(textInfo);
        ((SpannableHolder)this.target).setSpan(spanHolder, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    @Override
    public void onComplete(boolean success) {
        Activity activity = (SoundLibraryActivity)this.context;
        // The result is posted to the activity's UI thread together with the SoundItem held in
        // target.
        activity.runOnUiThread(new DownloadCompleteTask(this, (SoundItem)this.target, success));
    }

    @Override
    public void onProgress(long downloaded, long total) {
        String url = ((SoundItem)this.target).resolvedAudioUrl;
        SoundLibraryActivity soundLibraryActivity = (SoundLibraryActivity)this.context;
        // Progress for any item other than the one the activity is currently waiting on is
        // dropped, so updates from an earlier download do not move the current progress display.
        if (!url.equals(soundLibraryActivity.pendingDownloadUrl)) {
            return;
        }
        SoundItem soundItem = (SoundItem)this.target;
        soundLibraryActivity.runOnUiThread(new ProgressUpdateRunnable(this, total, soundItem, downloaded));
    }

    /**
     * Uploads the newest finished log in the directory held by target, then deletes older files.
     * Example with files a.log, b.log and today's log: today's is skipped, b.log is uploaded and
     * count becomes 2. On success a.log and b.log are deleted. On failure count drops to 1 and
     * only a.log is deleted.
     */
    public static void flushLogs(ResultDispatcher resultDispatcher) throws JSONException {
        // Locking on the dispatcher keeps two concurrent flushes from uploading and deleting the
        // same files.
        synchronized (resultDispatcher) {
            File file = (File)resultDispatcher.target;
            if (file != null) {
                // A missing, non-directory or empty target ends the call without any network
                // request.
                if (file.exists() && ((File)resultDispatcher.target).isDirectory() && ((File)resultDispatcher.target).list().length != 0) {
                    ArrayList list = new ArrayList();
                    for (String fileName : ((File)resultDispatcher.target).list()) {
                        list.add(fileName);
                    }
                    // File names sort as strings, which matches date order only for names in the
                    // fixed-width yyyyMMdd.log form.
                    Collections.sort(list);
                    String latest = (String)list.get(list.size() - 1);
                    int count = list.size();
                    Date date = Calendar.getInstance().getTime();
                    // Today's log is still being written, so the previous one is uploaded instead.
                    if (latest.equals(new SimpleDateFormat("yyyyMMdd").format(date) + ".log")) {
                        // When the only file is today's log, nothing is finished yet, so nothing
                        // is uploaded or deleted.
                        if (list.size() < 2) {
                            return;
                        }
                        latest = (String)list.get(list.size() - 2);
                        count--;
                    }
                    String content = LogFileReader.read(((File)resultDispatcher.target).getAbsolutePath(), latest);
                    JSONObject payload = new JSONObject();
                    // If building the JSON fails, report stays empty, so no upload is attempted
                    // and uploaded stays false.
                    String report = "";
                    try {
                        payload.put("type", "id");
                        payload.put("error", content);
                        report = payload.toString();
                    }
                    catch (Exception exception) {}
                    ((ServiceLocator)(ServiceHolder)resultDispatcher.context).getClass();
                    // The RPC service comes from the shared ServiceLocator.dispatcher rather than
                    // from this instance, and that dispatcher's target must hold a
                    // BugTrackMessageService.
                    ResultDispatcher dispatcher = ServiceLocator.dispatcher;
                    dispatcher.getClass();
                    boolean uploaded = false;
                    if (!CornerTreatment.isEmpty(report)) {
                        BugTrackMessageService service = (BugTrackMessageService)dispatcher.target;
                        if (service != null) {
                            String response;
                            try {
                                // Any failure of the remote call is treated as no response, so the
                                // file is kept for the next flush.
                                response = service.logCollect(CornerTreatment.encode(report));
                            }
                            catch (Throwable throwable) {
                                response = null;
                            }
                            if (!CornerTreatment.isEmpty(response)) {
                                // A response without a success field makes get throw
                                // JSONException, which leaves flushLogs before any file is
                                // deleted.
                                uploaded = (Boolean)new JSONObject(response).get("success");
                            }
                        }
                    }
                    // Keep the last file when its upload did not succeed.
                    if (!uploaded) {
                        --count;
                    }
                    // Deletes the first count names in sorted order. When today's log sorts last,
                    // it is never among them.
                    for (int i = 0; i < count; i++) {
                        String name = (String)list.get(i);
                        new File((File)resultDispatcher.target, name).delete();
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onNetworkFailure(IOException iOException) {
        // Kind 18 (trial start) and kind 17 (feedback) log under their own label and fail their
        // callback with a fixed message. Every other kind is treated as a failed payment
        // verification.
        switch (this.kind) {
            case 18: {
                ((LivechatApiClient)this.context).getClass();
                LivechatApiClient.logError("startTrial failed", iOException);
                TrialCallback trialCallback = (TrialCallback)this.target;
                trialCallback.onFailure("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                return;
            }
            case 17: {
                ((LivechatApiClient)this.context).getClass();
                LivechatApiClient.logError("submitFeedback failed", iOException);
                DismissAction dismissAction = (DismissAction)this.target;
                dismissAction.onFailure("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                return;
            }
        }
        ((LivechatApiClient)this.context).getClass();
        LivechatApiClient.logError("verifyAndroidPayment failed", iOException);
        SubscriptionCallback downloadCallback = (SubscriptionCallback)this.target;
        downloadCallback.onFailure("\u652f\u4ed8\u786e\u8ba4\u5931\u8d25");
    }

    @Override
    public void onResponse(HttpResponse httpResponse) {
        // Kind 18 succeeds only when both the HTTP status and the body's code field are 200. A
        // JSON parse error becomes a failure with a fixed message.
        switch (this.kind) {
            case 18: {
                TrialCallback trialCallback = (TrialCallback)this.target;
                try {
                    ResponseBody responseBody = httpResponse.body;
                    String string = responseBody.string();
                    JSONObject jSONObject = new JSONObject(string);
                    // optInt gives 0 for a missing code, so a body without code counts as a
                    // failure rather than an exception.
                    if (httpResponse.statusCode == 200 && jSONObject.optInt("code") == 200) {
                        trialCallback.onResult(null);
                    } else {
                        trialCallback.onFailure(jSONObject.optString("msg", "\u5f00\u542f\u8bd5\u7528\u5931\u8d25"));
                    }
                }
                catch (JSONException jSONException) {
                    ((LivechatApiClient)this.context).getClass();
                    LivechatApiClient.logError("parse startTrial failed", jSONException);
                    trialCallback.onFailure("\u89e3\u6790\u6570\u636e\u5931\u8d25");
                }
                break;
            }
            case 17: {
                DismissAction dismissAction = (DismissAction)this.target;
                try {
                    ResponseBody responseBody = httpResponse.body;
                    String body = responseBody.string();
                    JSONObject json = new JSONObject(body);
                    // Only the body's code is checked here, and the HTTP status is not consulted.
                    // getInt throws when code is missing, which lands in the parse-failure branch.
                    if (json.getInt("code") == 200) {
                        dismissAction.onResult(null);
                    } else {
                        dismissAction.onFailure(json.optString("msg", "\ufffd\u1f7b\u02a7\ufffd\ufffd"));
                    }
                }
                catch (JSONException e) {
                    ((LivechatApiClient)this.context).getClass();
                    LivechatApiClient.logError("parse submitFeedback failed", e);
                    dismissAction.onFailure("\u89e3\u6790\u6570\u636e\u5931\u8d25");
                }
                break;
            }
            default: {
                LivechatApiClient livechatApiClient = (LivechatApiClient)this.context;
                SubscriptionCallback downloadCallback2 = (SubscriptionCallback)this.target;
                try {
                    ResponseBody responseBody = httpResponse.body;
                    // A null body is read as an empty string. new JSONObject("") throws
                    // JSONException, so that case ends in the parse-failure callback.
                    String string = responseBody != null ? responseBody.string() : "";
                    JSONObject jSONObject = new JSONObject(string);
                    if (httpResponse.statusCode == 200 && jSONObject.optInt("code") == 200) {
                        // optJSONObject yields null when data is missing or not an object, and
                        // parseSubscription receives that null as is.
                        downloadCallback2.onResult(LivechatApiClient.parseSubscription(livechatApiClient, jSONObject.optJSONObject("data")));
                    } else {
                        downloadCallback2.onFailure(jSONObject.optString("msg", "\u652f\u4ed8\u786e\u8ba4\u5931\u8d25"));
                    }
                }
                catch (JSONException jSONException) {
                    livechatApiClient.getClass();
                    LivechatApiClient.logError("parse verifyAndroidPayment failed", jSONException);
                    downloadCallback2.onFailure("\u89e3\u6790\u652f\u4ed8\u786e\u8ba4\u7ed3\u679c\u5931\u8d25");
                }
            }
        }
    }

    @Override
    public void onJsonResult(JSONObject json) {
        // Builds a ChatSession from the init-session response: guest_token comes from
        // store_data.Store, channel_id from the top level, and the agent name from findAgentName.
        // It succeeds only with a non-empty token and a positive channel. For example, a token
        // with no channel_id gives channel 0 and a failure.
        LivechatApiClient client = (LivechatApiClient)this.context;
        LivechatCallback livechatCallback = (LivechatCallback)this.target;
        try {
            // Both a Java null and the JSONObject.NULL sentinel mean the channel is unavailable.
            if (json != null && json != JSONObject.NULL) {
                JSONObject storeData = json.optJSONObject("store_data");
                JSONObject store;
                if (storeData != null) {
                    store = storeData.optJSONObject("Store");
                } else {
                    store = null;
                }
                ChatSession chatSession = new ChatSession();
                // Defaults are set first and then overwritten. The guest token falls back to an
                // empty string when Store is absent.
                chatSession.guestToken = "";
                chatSession.channelId = 0;
                chatSession.agentName = "\u5ba2\u670d";
                chatSession.guestToken = store != null ? store.optString("guest_token") : "";
                chatSession.channelId = json.optInt("channel_id", 0);
                chatSession.agentName = LivechatApiClient.findAgentName(client, storeData);
                String guestToken = chatSession.guestToken;
                if (guestToken != null && !guestToken.isEmpty() && chatSession.channelId > 0) {
                    livechatCallback.onResult(chatSession);
                    return;
                }
                livechatCallback.onFailure("\u5ba2\u670d\u4f1a\u8bdd\u521d\u59cb\u5316\u5931\u8d25");
                return;
            }
            livechatCallback.onFailure("\u5ba2\u670d\u9891\u9053\u6682\u4e0d\u53ef\u7528");
        }
        catch (Exception exception) {
            client.getClass();
            LivechatApiClient.logError("parse livechatInitSession failed", exception);
            livechatCallback.onFailure("\u89e3\u6790\u6570\u636e\u5931\u8d25");
        }
    }

    @Override
    public void onResult(boolean prepared) {
        // Kind 20: a successful preparation runs the playback task directly on the calling thread.
        // A failure only shows a short toast on the activity.
        if (prepared) {
            DispatchTask dispatchTask = (DispatchTask)this.target;
            dispatchTask.run();
        } else {
            ArticleDetailActivity activity = (ArticleDetailActivity)this.context;
            Toast.makeText(activity, "\u51c6\u5907\u670d\u52a1\u5668\u914d\u97f3\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }

    public void onTypefaceResult(TypefaceResult typefaceResult) {
        Typeface typeface;
        HandlerExecutor executor = (HandlerExecutor)this.context;
        ResponseHandler responseHandler = (ResponseHandler)this.target;
        int status = typefaceResult.status;
        // Status 0 means the typeface loaded, and any other status is forwarded as the error code.
        // Both outcomes run through the executor, so the response handler is invoked by the
        // executor rather than by the caller.
        if (status == 0) {
            typeface = typefaceResult.typeface;
            executor.execute(new TypefaceCallbackTask(responseHandler, typeface, 4, false));
        } else {
            executor.execute(new TypefaceErrorTask(status, 1, responseHandler));
        }
    }

    public ResultDispatcher(Context context, String url) {
        this.kind = 0;
        this.target = null;
        this.context = null;
        // Kind 0: target and context hold what the factory returns for the BugTrackMessageService
        // and DataReportService interfaces. flushLogs casts the target of
        // ServiceLocator.dispatcher to BugTrackMessageService.
        com.alipay.android.phone.mrpc.core.ab rpcConfig = new com.alipay.android.phone.mrpc.core.ab();
        rpcConfig.a(url);
        com.alipay.android.phone.mrpc.core.h rpcFactory = new com.alipay.android.phone.mrpc.core.h(context);
        this.target = rpcFactory.a(BugTrackMessageService.class, rpcConfig);
        this.context = rpcFactory.a(DataReportService.class, rpcConfig);
    }

    public ResultDispatcher(ArrayList colors, ArrayList offsets) {
        // Kind 10 gradient data: target gets the colors as an int array and context the matching
        // offsets as a float array. Both lists are read by the same index, so offsets must be at
        // least as long as colors, and a null element fails on unboxing.
        this.kind = 10;
        int count = colors.size();
        this.target = new int[count];
        this.context = new float[count];
        int index = 0;
        while (index < count) {
            ((int[])this.target)[index] = (Integer)colors.get(index);
            ((float[])this.context)[index] = (Float)offsets.get(index);
            ++index;
        }
    }

    public ResultDispatcher(Object context, int kind, Object target) {
        // Generic constructor for the callback kinds. What context and target must be depends on
        // kind; for example, kind 17 expects a LivechatApiClient in context and a DismissAction in
        // target.
        this.kind = kind;
        this.context = context;
        this.target = target;
    }

    public ResultDispatcher(Object target, Object context, int kind, boolean ignored) {
        // Same fields as the three-argument form but with target first. The boolean only selects
        // this overload.
        this.kind = kind;
        this.target = target;
        this.context = context;
    }

    /**
     * Answer of a segmented server voice's preparation (playServerVoice): target is the DispatchTask
     * that starts playback, context the activity.
     */
    public ResultDispatcher(ArticleDetailActivity activity, Object option, DispatchTask play) {
        this.kind = 20;
        this.target = play;
        this.context = activity;
    }

    public ResultDispatcher(Animation animation) {
        // Kind 9 with an Animation in target and null context. The Animator constructor below
        // fills context instead, so the two forms differ by which field is null.
        this.kind = 9;
        this.target = animation;
        this.context = null;
    }

    @Override
    public String toString() {
        // Kind 16 prints the lower and upper insets bounds. Other kinds use Object's default text.
        switch (this.kind) {
            case 16: {
                return "Bounds{lower=" + (InsetsBound)this.target + " upper=" + (InsetsBound)this.context + "}";
            }
            default: {
                return super.toString();
            }
        }
    }

    public ResultDispatcher(WindowInsetsAnimation.Bounds bounds) {
        // Kind 16 stores the animation bounds converted to InsetsBound, lower in target and upper
        // in context, in the order toString reads them.
        this.kind = 16;
        this.target = InsetsBound.of(bounds.getLowerBound());
        this.context = InsetsBound.of(bounds.getUpperBound());
    }

    public ResultDispatcher(Animator animator) {
        this.kind = 9;
        this.target = null;
        this.context = animator;
    }

    public ResultDispatcher(int kind, boolean ignored) {
        // Leaves target and context null. The boolean only distinguishes this overload from the
        // one-argument constructor.
        this.kind = kind;
    }

    public ResultDispatcher(int kind) {
        // Kind 15 sets up the holder-state store: target maps each RecyclerHolder to its
        // ActionState, and context keeps a SparseList of holders. Any other kind captures the
        // calling thread's Choreographer and Looper, and Choreographer.getInstance throws on a
        // thread without a Looper.
        this.kind = kind;
        switch (kind) {
            case 15: {
                this.target = new SimpleArrayMap(0);
                this.context = new SparseList();
                break;
            }
            default: {
                this.target = Choreographer.getInstance();
                this.context = Looper.myLooper();
            }
        }
    }

    public ResultDispatcher(int startColor, int endColor) {
        // Two-stop gradient with offsets 0 and 1.
        this.kind = 10;
        this.target = new int[]{startColor, endColor};
        this.context = new float[]{0.0f, 1.0f};
    }

    public ResultDispatcher(EditText editText) {
        // Kind 3 wraps an EditText. context holds a DismissAction built from the same view, and
        // the key-listener, input-connection and enable methods reach that view's helpers through
        // its callback.
        this.kind = 3;
        this.target = editText;
        this.context = new DismissAction(editText);
    }

    public ResultDispatcher(int startColor, int centerColor, int endColor) {
        // Three-stop gradient, with the center color at offset 0.5.
        this.kind = 10;
        this.target = new int[]{startColor, centerColor, endColor};
        this.context = new float[]{0.0f, 0.5f, 1.0f};
    }

    public void sendResult(boolean success, JSONObject code, String status) {
        // Builds an object with success, random, code and status, taking random from context, and
        // sends it through the ResultSender in target. A JSON error drops the result without
        // sending anything.
        try {
            ResultSender resultSender = (ResultSender)this.target;
            JSONObject json = new JSONObject();
            json = json.put("success", success);
            json = json.put("random", (String)this.context);
            json = json.put("code", code);
            json = json.put("status", status);
            resultSender.send(json);
            return;
        }
        catch (JSONException e) {
            return;
        }
    }

    @Override
    public Iterator iterator() {
        // Kind 7 iterates as a list, and every other kind uses the array iterator. Both iterators
        // are built around this instance.
        switch (this.kind) {
            default: {
                return new ArrayIterator(this);
            }
            case 7: 
        }
        return new ListIterator(this);
    }

    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        EditText editText = (EditText)this.target;
        // Reads styleable index 14 from the EditText's attributes, and the callback stays enabled
        // when the attribute is absent. The TypedArray is recycled in finally before the setting
        // is applied.
        TypedArray typedArray = editText.getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.ATTRS, defStyleAttr, 0);
        boolean enabled;
        try {
            enabled = typedArray.hasValue(14) ? typedArray.getBoolean(14, true) : true;
        }
        finally {
            typedArray.recycle();
        }
        this.setCallbackEnabled(enabled);
    }

    public void removeAction(RecyclerHolder recyclerHolder) {
        // Removes every trace of the holder: first its slot in the SparseList, then its
        // ActionState, which is reset and returned to the pool.
        SparseList sparseList = (SparseList)this.context;
        int index = sparseList.size() - 1;
        // Scans from the end and stops at the first match. The slot is overwritten with
        // EmptyMarker and garbage is set, so compaction is deferred instead of shifting the arrays
        // now.
        while (index >= 0) {
            if (recyclerHolder != sparseList.keyAt(index)) {
                --index;
                continue;
            }
            Object[] values = sparseList.values;
            Object value = values[index];
            Object marker = EmptyMarker.MARKER;
            if (value != marker) {
                values[index] = marker;
                sparseList.garbage = true;
            }
            break;
        }
        ActionState actionState = (ActionState)((SimpleArrayMap)this.target).remove(recyclerHolder);
        if (actionState != null) {
            // Fields are cleared before release so that a pooled ActionState carries no stale
            // callbacks into its next use.
            actionState.flags = 0;
            actionState.preAction = null;
            actionState.postAction = null;
            ActionState.pool.release(actionState);
        }
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        // NumberKeyListener instances and existing wrappers pass through unchanged, and null stays
        // null. Any other listener is wrapped in a NumberKeyListenerWrapper, so calling this on an
        // already wrapped result never wraps it again.
        if (!(keyListener instanceof NumberKeyListener)) {
            ((DownloadCallback)((DismissAction)this.context).callback).getClass();
            if (keyListener instanceof NumberKeyListenerWrapper) {
                return keyListener;
            }
            if (keyListener == null) {
                return null;
            }
            if (keyListener instanceof NumberKeyListener) {
                return keyListener;
            }
            return new NumberKeyListenerWrapper(keyListener);
        }
        return keyListener;
    }

    public void setPostAction(RecyclerHolder recyclerHolder, ActionCallback actionCallback) {
        // Takes an ActionState from the pool on first use, stores the callback as the post action
        // and sets bit 8, which takeHolderInfo with flag 8 later consumes.
        SimpleArrayMap holderMap = (SimpleArrayMap)this.target;
        ActionState actionState = (ActionState)holderMap.get(recyclerHolder);
        if (actionState == null) {
            actionState = ActionState.obtain();
            holderMap.put(recyclerHolder, actionState);
        }
        actionState.postAction = actionCallback;
        actionState.flags |= 8;
    }

    public EmojiInputConnection createInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        // The EditText is reached through the DismissAction's DownloadCallback, which holds the
        // view the new connection is built for.
        DismissAction dismissAction = (DismissAction)this.context;
        InputConnection result;
        if (inputConnection == null) {
            dismissAction.getClass();
            result = null;
        } else {
            DownloadCallback downloadCallback = (DownloadCallback)dismissAction.callback;
            downloadCallback.getClass();
            // An existing EmojiInputConnection is reused so the connection is not wrapped twice. A null connection
            // gives null.
            result = !(inputConnection instanceof EmojiInputConnection) ? new EmojiInputConnection(editorInfo, inputConnection, (EditText)downloadCallback.view) : inputConnection;
        }
        return (EmojiInputConnection)result;
    }

    /**
     * Reads one constraint-set element. Its id attribute gives the key in the SparseArray held by
     * context. The parser is then walked to the end of the set, building a ConstraintEntry per
     * Constraint, Guideline, Barrier or ConstraintOverride tag and storing closed entries in the
     * group by view id.
     */
    public void loadConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        ConstraintGroup group = new ConstraintGroup();
        int attributeCount = xmlResourceParser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            String attributeName = xmlResourceParser.getAttributeName(i);
            String attributeValue = xmlResourceParser.getAttributeValue(i);
            // Only the first id attribute is used, because the method returns after handling it.
            // An element with no id attribute stores nothing.
            if (attributeName != null && attributeValue != null && "id".equals(attributeName)) {
                int identifier;
                // A value containing a slash is looked up among the package's id resources by the
                // text after the slash. Values without a slash fall through to the numeric form.
                if (attributeValue.contains("/")) {
                    String name = attributeValue.substring(attributeValue.indexOf(47) + 1);
                    identifier = context.getResources().getIdentifier(name, "id", context.getPackageName());
                } else {
                    identifier = -1;
                }
                if (identifier == -1) {
                    // The fallback parses everything after the first character as a number; for
                    // example, "#12" gives 12. A non-numeric remainder throws
                    // NumberFormatException out of the method.
                    if (attributeValue.length() > 1) {
                        identifier = Integer.parseInt(attributeValue.substring(1));
                    } else {
                        // A one-character value is only logged, and the group is still stored
                        // under -1 below.
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }
                try {
                    int eventType = xmlResourceParser.getEventType();
                    ConstraintEntry entry = null;
                    // Walks events from the parser's current position. The labelled loop ends on
                    // the closing constraintset tag, so the group covers only this set.
                    parsing: for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xmlResourceParser.next()) {
                        if (eventType != XmlPullParser.START_DOCUMENT) {
                            if (eventType != XmlPullParser.START_TAG) {
                                if (eventType == XmlPullParser.END_TAG) {
                                    // End tags are compared in lower case. Closing a guideline,
                                    // constraint or constraintoverride tag stores the open entry
                                    // under its view id and clears it, and other end tags are
                                    // ignored.
                                    switch (xmlResourceParser.getName().toLowerCase(Locale.ROOT)) {
                                        case "guideline":
                                            break;
                                        case "constraint":
                                            break;
                                        case "constraintoverride":
                                            break;
                                        case "constraintset":
                                            break parsing;
                                        default:
                                            continue;
                                    }
                                    group.constraints.put(entry.viewId, entry);
                                    entry = null;
                                }
                            } else {
                                switch (xmlResourceParser.getName()) {
                                    case "Layout":
                                        // Layout, Motion, PropertySet and Transform tags add to
                                        // the open entry and throw when no entry is open.
                                        if (entry == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + xmlResourceParser.getLineNumber());
                                        }
                                        entry.layout.load(context, Xml.asAttributeSet(xmlResourceParser));
                                        continue;
                                    case "Motion":
                                        if (entry == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + xmlResourceParser.getLineNumber());
                                        }
                                        entry.motion.load(context, Xml.asAttributeSet(xmlResourceParser));
                                        continue;
                                    case "ConstraintOverride":
                                        entry = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(xmlResourceParser), true);
                                        continue;
                                    case "PropertySet":
                                        if (entry == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + xmlResourceParser.getLineNumber());
                                        }
                                        entry.propertySet.load(context, Xml.asAttributeSet(xmlResourceParser));
                                        continue;
                                    case "Transform":
                                        if (entry == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + xmlResourceParser.getLineNumber());
                                        }
                                        entry.transform.load(context, Xml.asAttributeSet(xmlResourceParser));
                                        continue;
                                    case "Guideline":
                                        entry = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(xmlResourceParser), false);
                                        entry.layout.isGuideline = true;
                                        continue;
                                    // CustomMethod and CustomAttribute leave the switch so that
                                    // custom attributes are parsed into the open entry.
                                    case "CustomMethod":
                                        break;
                                    case "Barrier":
                                        entry = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(xmlResourceParser), false);
                                        entry.layout.helperType = 1;
                                        continue;
                                    case "CustomAttribute":
                                        break;
                                    case "Constraint":
                                        entry = ConstraintGroup.fromAttributes(context, Xml.asAttributeSet(xmlResourceParser), false);
                                        continue;
                                    default:
                                        continue;
                                }
                                if (entry == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint "
                                            + xmlResourceParser.getLineNumber());
                                }
                                AttributeParser.parse(context, xmlResourceParser, entry.customAttributes);
                            }
                        } else {
                            xmlResourceParser.getName();
                        }
                    }
                }
                catch (XmlPullParserException e) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e);
                }
                catch (IOException e) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e);
                }
                ((SparseArray)this.context).put(identifier, group);
                return;
            }
        }
    }

    // Flag 4 returns the pre-action info, flag 8 the post-action info; the record is released once neither remains.
    public ActionCallback takeHolderInfo(RecyclerHolder recyclerHolder, int flag) {
        SimpleArrayMap holderMap = (SimpleArrayMap)this.target;
        int index = holderMap.indexOfKey(recyclerHolder);
        if (index >= 0) {
            ActionState actionState = (ActionState)holderMap.valueAt(index);
            if (actionState != null) {
                int flags = actionState.flags;
                if ((flags & flag) != 0) {
                    // The bit is cleared before the info is read, so a second call with the same
                    // flag returns null.
                    int remaining = actionState.flags = flags & ~flag;
                    ActionCallback info;
                    if (flag == 4) {
                        info = actionState.preAction;
                    } else {
                        // Any flag other than 4 or 8 goes to Errors.fail and yields null.
                        if (flag != 8) {
                            Errors.fail("Must provide flag PRE or POST");
                            return null;
                        }
                        info = actionState.postAction;
                    }
                    // 0xc covers bits 4 and 8. For example, with flags 12, taking 4 leaves 8 and
                    // the record stays, and taking 8 next leaves 0 and releases it. Other bits,
                    // such as 1, do not keep the record alive.
                    if ((remaining & 0xc) == 0) {
                        holderMap.removeAt(index);
                        actionState.flags = 0;
                        actionState.preAction = null;
                        actionState.postAction = null;
                        ActionState.pool.release(actionState);
                    }
                    return info;
                }
            }
        }
        return null;
    }

    public void clearLowestFlag(RecyclerHolder recyclerHolder) {
        ActionState actionState = (ActionState)((SimpleArrayMap)this.target).get(recyclerHolder);
        if (actionState == null) {
            return;
        }
        // Only bit 1 is cleared, and the record stays in the map even when no flags remain.
        actionState.flags &= ~1;
    }

    public void setCallbackEnabled(boolean enabled) {
        InputWatcher watcher = (InputWatcher)((DownloadCallback)((DismissAction)this.context).callback).watcher;
        // Nothing happens when the state is unchanged. Otherwise a registered initCallback is
        // removed from ConfigManager's initCallbacks before the flag changes.
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                ConfigManager configManager = ConfigManager.get();
                InitCallback initCallback = watcher.initCallback;
                configManager.getClass();
                Checks.notNull("initCallback cannot be null", initCallback);
                ReentrantReadWriteLock lock = configManager.lock;
                // The write lock guards initCallbacks against concurrent readers, and unlocking in
                // finally ensures an exception cannot leave the lock held.
                lock.writeLock().lock();
                try {
                    configManager.initCallbacks.remove(initCallback);
                }
                finally {
                    lock.writeLock().unlock();
                }
            }
            watcher.enabled = enabled;
            if (enabled) {
                // Enabling processes the host at once with the current ConfigManager state, while
                // disabling only flips the flag.
                InputWatcher.process(watcher.host, ConfigManager.get().getState());
            }
        }
    }
}
