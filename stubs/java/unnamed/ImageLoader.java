// Stand-in for the image loading library (Picasso-style get().load(url).into(view)): fetches the
// URL through the app's HTTP client stand-in on a worker thread and sets the bitmap on the main thread.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.WeakHashMap;

public final class ImageLoader {
    public static ImageLoader instance;
    public final WeakHashMap<ImageView, String> targets = new WeakHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader get() {
        if (instance == null) instance = new ImageLoader();
        return instance;
    }

    public final Request load(String url) {
        return new Request(this, url);
    }

    /**
     * The fetch keeps running and only its result is dropped, whereas Picasso also cancels the
     * queued work.
     */
    public final synchronized void cancelRequest(ImageView view) {
        targets.remove(view);
    }

    public static final class Request {
        public final ImageLoader loader;
        public final String url;

        public Request(ImageLoader loader, String url) {
            this.loader = loader;
            this.url = url;
        }

        public final void into(ImageView view) {
            synchronized (loader) {
                loader.targets.put(view, url);
            }
            // Starts one new thread per request with no memory cache, unlike Picasso, which caches
            // bitmaps and uses a thread pool.
            new Thread(() -> {
                Bitmap bitmap = null;
                try {
                    AudioCacheManager builder = new AudioCacheManager(2);
                    builder.setUrl(url);
                    builder.useGetMethod();
                    HttpResponse response = new HttpCall(new LivechatApiClient().httpClient, new HttpRequest(builder)).execute();
                    if (response.successful && response.body != null) {
                        byte[] bytes = response.body.body.bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (Exception ignored) {
                }
                Bitmap result = bitmap;
                loader.mainHandler.post(() -> {
                    synchronized (loader) {
                        if (!url.equals(loader.targets.get(view))) return;
                        loader.targets.remove(view);
                    }
                    if (result != null) view.setImageBitmap(result);
                });
            }).start();
        }
    }
}
