/*
 * Runs one of several unrelated jobs picked by mode, casting target, payload and extra to whatever
 * that mode needs. The jobs are: deciding how an article's audio segments are fetched; a
 * pass-through call; running a callable and posting its result to a Handler; downloading a zip
 * into a fresh directory; a warning dialog; a repeating progress tick; and launching an intent
 * with a fallback context. If the field types do not fit the mode, run throws ClassCastException.
 * The fields stay mutable, so they can be filled after the constructors that leave them null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import bravitra.winwintech.cn.ArticleDetailActivity;
import bravitra.winwintech.cn.R;
import bravitra.winwintech.cn.SoundLibraryActivity;

public final class TaskRunnable implements Runnable {

    /**
     * Any value other than 0 to 4 and 12, negatives included, takes the default intent-launching
     * branch.
     */
    public final int mode;
    /**
     * Types depend on mode. In mode 0, target is the ArticleDetailActivity, payload is the
     * response JSON (possibly null) and extra is the DownloadListener.
     */
    public Object target;
    public Object payload;
    public Object extra;

    public TaskRunnable(Object target, Object payload, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DownloadListener listener = (DownloadListener) this.extra;
                ArticleDetailActivity articleActivity = (ArticleDetailActivity) this.target;
                ArrayList<String> localPaths = articleActivity.localAudioPaths;
                ArrayList<String> resolvedPaths = new ArrayList<>();
                JSONObject response = (JSONObject) this.payload;
                // A null response or a missing or empty segments array leaves allCached false and
                // totalSize 0, so the strategy check or dialog always follows.
                JSONArray segments = response != null ? response.optJSONArray("segments") : null;
                boolean allCached;
                int totalSize;
                int length;
                if (segments != null && (length = segments.length()) > 0) {
                    allCached = true;
                    totalSize = 0;
                    for (int index = 0; index < length; index++) {
                        JSONObject segment = segments.optJSONObject(index);
                        if (segment != null) {
                            // Each segment's URL comes from audio_url, else audioUrl, made
                            // absolute; its size comes from total_size, else totalSize, else 0.
                            // Null entries are skipped for both.
                            String absoluteUrl = ArticleDetailActivity.toAbsoluteUrl(ArticleDetailActivity.firstNonBlank(
                                    segment.optString("audio_url", ""), segment.optString("audioUrl", "")));
                            resolvedPaths.add(absoluteUrl);
                            // Example: segments reporting 1500000 and 2500000 give a totalSize of
                            // 4000000, which the dialog message shows formatted.
                            totalSize += segment.optInt("total_size", segment.optInt("totalSize", 0));
                            // Once one segment is missing from the cache, later segments are not
                            // looked up, but their URLs and sizes are still collected.
                            if (allCached) {
                                AudioCacheManager audioCache = articleActivity.audioCache;
                                // Without a cache manager the segments count as available.
                                if (audioCache != null) {
                                    String cachedPath = audioCache.getCachedPath(absoluteUrl);
                                    if (cachedPath == null || cachedPath.isEmpty()) {
                                        allCached = false;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    totalSize = 0;
                    allCached = false;
                }
                // When everything is cached, the activity's list is replaced by the resolved
                // absolute URLs in segment order, and the listener is told to go on.
                if (allCached) {
                    localPaths.clear();
                    localPaths.addAll(resolvedPaths);
                    listener.onResult(true);
                    return;
                }
                String strategy;
                // A remembered strategy skips the dialog: "download" sets prefetchCount to 100,
                // any other non-empty value sets it to 3, and the listener gets true without
                // asking the user.
                if (articleActivity.autoApplyDownloadStrategy && (strategy = articleActivity.downloadStrategy) != null && strategy.length() != 0) {
                    articleActivity.prefetchCount = "download".equals(articleActivity.downloadStrategy) ? 100 : 3;
                    listener.onResult(true);
                    return;
                } else {
                    // Otherwise the user chooses in a dialog. The listener is not called here;
                    // only the dialog's button handlers receive the dismiss action, which holds
                    // this runnable.
                    DismissAction dismissAction = new DismissAction(6, this);
                    View view = articleActivity.getLayoutInflater().inflate(R.layout.dialog_download_strategy, null);
                    TextView messageView = view.findViewById(R.id.tv_download_strategy_message);
                    RadioGroup radioGroup = view.findViewById(R.id.rg_download_strategy);
                    RadioButton streamButton = view.findViewById(R.id.rb_download_stream);
                    RadioButton downloadAllButton = view.findViewById(R.id.rb_download_all);
                    CheckBox rememberBox = view.findViewById(R.id.cb_remember_choice);
                    String message;
                    // The size text appears only when the segments reported a positive total.
                    if (totalSize > 0) {
                        message = "该音色需要下载音频文件，" + ArticleDetailActivity.formatFileSize(totalSize) + "。";
                    } else {
                        message = "该音色需要下载音频文件，大小较大。";
                    }
                    messageView.setText(message);
                    // Preselects the saved strategy, falling back to streaming when none is saved
                    // or it is anything other than download.
                    if ("download".equals(articleActivity.downloadStrategy)) {
                        downloadAllButton.setChecked(true);
                    } else {
                        streamButton.setChecked(true);
                    }
                    rememberBox.setChecked(articleActivity.autoApplyDownloadStrategy);
                    DialogBuilder builder = new DialogBuilder(articleActivity);
                    AlertParams params = builder.params;
                    params.title = "使用在线音色";
                    params.view = view;
                    builder.setNegativeButton("取消", new DialogClickHandler(0, dismissAction));
                    builder.setPositiveButton("确定", new DownloadChoiceListener(articleActivity, radioGroup, rememberBox, dismissAction));
                    params.cancelable = false;
                    builder.show();
                }
                return;
            // Passes the three fields through unchanged; they must be a PayTask, a ConfigHolder2
            // and a String.
            case 1:
                PayTask.a((PayTask) this.target, (ConfigHolder2) this.payload, (String) this.extra);
                return;
            case 2:
                Object result = null;
                // Any Exception from call becomes a null result, so the callback cannot tell a
                // failure from a null return.
                try {
                    result = ((CallableTask) this.payload).call();
                } catch (Exception ignored) {
                }
                // The callback is not run here; it is wrapped in a DispatchRunnable posted to the
                // Handler held in target, so it runs on that Handler's thread.
                ResultCallback callback = (ResultCallback) this.extra;
                ((Handler) this.target).post(new DispatchRunnable(callback, result, 7, false));
                return;
            case 3:
                // The download starts from an empty directory: an existing one is deleted with its
                // contents, then recreated with mkdir, which needs the parent to exist.
                String dirPath = ((DownloadTarget) this.target).dirPath;
                File dir = new File(dirPath);
                if (dir.exists()) {
                    FileHelper.deleteRecursively(dirPath);
                }
                dir.mkdir();
                String url = ((DownloadSource) this.payload).url;
                // The archive is always named downloading.zip inside that directory, so a dirPath
                // of cache/voice gives cache/voice/downloading.zip.
                String zipPath = StringHelper.concat(new StringBuilder(), ((DownloadTarget) this.target).dirPath, "/downloading.zip");
                DownloadCallback downloadCallback = (DownloadCallback) this.extra;
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.connect();
                    int responseCode = httpURLConnection.getResponseCode();
                    // Only status 200 is accepted; any other code, including other 2xx codes,
                    // becomes an IOException handled below.
                    if (responseCode == 200) {
                        httpURLConnection.getContentLength();
                        File zipFile = new File(zipPath);
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        try (InputStream inputStream = httpURLConnection.getInputStream();
                             FileOutputStream fileOutputStream = new FileOutputStream(zipFile)) {
                            // Copies in 4096-byte chunks until read returns -1; onComplete runs
                            // only after the whole body is written, still inside the
                            // try-with-resources block.
                            byte[] buffer = new byte[4096];
                            while (true) {
                                int read = inputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                            downloadCallback.onComplete();
                        }
                    } else {
                        throw new IOException("Server returned HTTP " + responseCode);
                    }
                } catch (Throwable error) {
                    // Any failure, whether from connect, a non-200 code, the copy or onComplete
                    // itself, is logged and clears downloading on the DownloadTarget held by the
                    // callback; a partial file is left in place.
                    SdkLog.error(error);
                    ((DownloadTarget) downloadCallback.target).downloading = false;
                }
                return;
            case 4:
                // The dialog is shown on the Activity in payload and has a single button; its
                // title and message are fixed.
                Activity activity = (Activity) this.payload;
                NegativeClickListener negativeClickListener = new NegativeClickListener(this);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                TextUtils.isEmpty(null);
                if (!TextUtils.isEmpty("确定")) {
                    dialogBuilder.setNegativeButton("确定", negativeClickListener);
                }
                dialogBuilder.setTitle("安全警告");
                dialogBuilder.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，请安装支付宝后重试。");
                AlertDialog dialog = dialogBuilder.create();
                // Touches outside do not close it, and key presses go to KeyDismissListener, so
                // only the button or that listener ends it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new KeyDismissListener());
                try {
                    dialog.show();
                } catch (Throwable showError) {
                    // A failing show is logged under mspl and swallowed, so run still returns
                    // normally.
                    SdkLog.info("mspl", "showDialog ");
                    StringWriter stringWriter = new StringWriter();
                    showError.printStackTrace(new PrintWriter(stringWriter));
                    stringWriter.toString();
                }
                return;
            case 12: {
                // The download progress ticker of SoundLibraryActivity: runs every 300 ms until
                // cancelProgressUpdates drops it, and shows 0% until the first bytes arrive
                // (ProgressUpdateRunnable shows them).
                SoundLibraryActivity soundActivity = (SoundLibraryActivity) this.target;
                if (soundActivity.progressRunnable != this) {
                    return;
                }
                if (soundActivity.progressPercent == 0) {
                    soundActivity.downloadProgressText.setText(soundActivity.getString(R.string.download_progress, 0));
                }
                soundActivity.mainHandler.postDelayed(this, 300L);
                return;
            }
            default:
                // The Intent in payload starts from the SchemeLauncher's activity. When that
                // activity is null, ErrActNull2 is logged and the bizContext's context is used
                // instead; with neither, nothing is started and nothing is signalled.
                try {
                    SchemeLauncher schemeLauncher = (SchemeLauncher) this.target;
                    Activity launchActivity = schemeLauncher.activity;
                    if (launchActivity != null) {
                        launchActivity.startActivity((Intent) this.payload);
                    } else {
                        EventLogger.logEvent(schemeLauncher.bizContext, "biz", "ErrActNull2", "");
                        Context context = ((SchemeLauncher) this.target).bizContext.context;
                        if (context != null) {
                            context.startActivity((Intent) this.payload);
                        }
                    }
                } catch (Throwable launchError) {
                    // Only a thrown launch error sets result to scheme_failed and notifies. extra
                    // must be the object the waiting thread waits on; a null extra makes the
                    // synchronized block throw.
                    EventLogger.logError(((SchemeLauncher) this.target).bizContext, "biz", "ErrActEx2", launchError);
                    SchemeLauncher failedLauncher = (SchemeLauncher) this.target;
                    Activity failedActivity = failedLauncher.activity;
                    CrashReporter.reportActivityCrash(failedLauncher.bizContext, failedActivity, "startActivityEx");
                    // Wake the thread waiting for the scheme result.
                    synchronized (this.extra) {
                        try {
                            ((SchemeLauncher) this.target).result = "scheme_failed";
                            // notify wakes a single waiter and must be called while holding
                            // extra's monitor, which the enclosing synchronized block provides.
                            this.extra.notify();
                        } catch (Throwable notifyError) {
                            EventLogger.logError(((SchemeLauncher) this.target).bizContext, "biz", "BSAResultEx", notifyError);
                        }
                    }
                }
                return;
        }
    }

    /**
     * Leaves target, payload and extra null in mode 2; all three must be assigned before run,
     * since mode 2 casts and uses each of them.
     */
    public TaskRunnable() {
        mode = 2;
    }

    /**
     * Leaves payload and extra null, which suits modes that read only target, such as 12.
     */
    public TaskRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
