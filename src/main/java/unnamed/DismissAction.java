/*
 * Holds the state and behaviour of several small roles in one type, and each constructor sets the
 * kind plus only the fields that role reads. Kind 4 writes response bodies as files in a cache
 * directory created when the object is built. Kind 26 keeps headers as one flat list in which
 * every name is followed by its value. Kinds 6 and 8 turn network callbacks into UiTaskRunner
 * posts or dialogs on the owning activity's UI thread, and kind 6 also passes a dialog choice on
 * to a TaskRunnable's listener. Callers must pair each kind with its matching constructor, because
 * the methods cast fields without checking them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One class serves several roles, chosen by kind: 4 the API response cache (files in the app's
 * cache dir), 6 the feedback answer (owner FeedbackActivity) and the download-strategy dialog, 8 the
 * article-list fetch callback (owner ArticleListActivity), 26 the header list of
 * a request builder, 27 the EditText helper (callback = DownloadCallback of the EditText). Other
 * kinds are filled by the owners of their callers.
 */
public final class DismissAction implements ResponseParser {
    /**
     * Fixed at construction, and every switch below branches on it; a kind with no case makes that
     * method do nothing.
     */
    public final int kind;
    public Object owner;
    public Object callback;
    public Object cacheDir;
    /**
     * Names sit at even indices and their values at the next odd index, so pairs are always added
     * and removed together.
     */
    public ArrayList<String> namesAndValues;

    public DismissAction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** Kind 4: the API cache in <cacheDir>/api_cache. */
    public DismissAction(Context context, int kind) {
        this.kind = kind;
        File dir = new File(context.getCacheDir(), "api_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.cacheDir = dir;
    }

    /** Kind 26: an empty header list. */
    public DismissAction(int kind) {
        this.kind = kind;
        // A capacity of 20 holds ten name/value pairs before the list has to grow.
        this.namesAndValues = new ArrayList<>(20);
    }

    public DismissAction(EditText editText) {
        this.kind = 27;
        this.owner = editText;
        this.callback = new DownloadCallback(editText);
    }

    /** The cache file name of a key (a URL): its FNV-1a hash. */
    public static String cacheFileName(String key) {
        return AudioCacheManager.fnv1aHex(key) + ".json";
    }

    /** Kind 4: stores a response body under its key. */
    public void save(String key, String content) {
        // The same key always gives the same file name, so a later save overwrites the earlier
        // body.
        File file = new File((File) cacheDir, cacheFileName(key));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The body is written as UTF-8. An IOException is only logged, so the caller never
            // learns that the save failed.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("ApiCacheManager", "save failed: " + key, e);
        }
    }

    /** Kind 26: removes every header with this name. */
    public void removeAll(String name) {
        // Removing twice at i drops the name and then its value, which has shifted into slot i.
        // The i -= 2 cancels the loop step so the pair that moved into i is checked too. Example:
        // removing "a" from [a,1,b,2,a,3] matches at 0 and leaves [b,2,a,3]; i returns to 0, "b"
        // is kept, then "a" matches at 2 and the result is [b,2].
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            // Header names are compared without regard to case.
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                namesAndValues.remove(i);
                namesAndValues.remove(i);
                i -= 2;
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 8:
                ((Activity) owner).runOnUiThread(new UiTaskRunner(this, 4, result));
                return;
        }
    }

    @Override
    public void onFailure(String error) {
        switch (kind) {
            case 8:
                ((Activity) owner).runOnUiThread(new UiTaskRunner(this, 5, error));
                return;
            case 6:
                // Feedback failure (MAIN): shown, then submit is enabled again.
                ((Activity) owner).runOnUiThread(new UiTaskRunner(this, 6, error));
                return;
        }
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 6: {
                // Feedback sent (MAIN): a thanks dialog whose button closes the form.
                Activity activity = (Activity) owner;
                activity.runOnUiThread(() -> {
                    DialogBuilder builder = new DialogBuilder(activity);
                    AlertParams params = builder.params;
                    params.title = "\u63d0\u4ea4\u6210\u529f";
                    params.message = "\u611f\u8c22\u60a8\u7684\u53cd\u9988\uff0c\u6211\u4eec\u4f1a\u8ba4\u771f\u67e5\u770b\u3002";
                    // Because the dialog cannot be cancelled, only its button can dismiss it.
                    params.cancelable = false;
                    builder.setPositiveButton("\u597d\u7684", new DialogClickHandler(1, this));
                    builder.show();
                });
                return;
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        switch (kind) {
            case 6:
                // Download-strategy dialog (TaskRunnable mode 0): OK goes on with the voice, cancel
                // ends its preparation.
                ((DownloadListener) ((TaskRunnable) owner).extra).onResult(cancelable);
                return;
        }
    }

    public void accept(Object value) {
        // No kind has a case here, so accept does nothing.
        switch (kind) {
        }
    }

    public static Object resolveResource(Context context, int id) {
        // A style resource (calendar item style) is read into an attribute holder; 0 gives none.
        return id == 0 ? null : new ResourceHolder(context, context.obtainStyledAttributes(id, StyleableAttrs.attrs));
    }
}
