/*
 * Moves one segment's audio into the local cache off the main thread, then writes the local path
 * back on the UI thread. The two kinds are the two halves of that hand-off, and url carries the
 * remote address in kind 0 and the local path in kind 1.
 */
package unnamed;

import bravitra.winwintech.cn.ArticleDetailActivity;

/**
 * Kind 0 runs on a worker thread: caches one segment's audio with the activity's AudioCacheManager
 * and hands the local path to the UI thread. Kind 1 (posted by kind 0) stores that path in
 * localAudioPaths at the segment's index.
 */
public final class PrefetchTask implements Runnable {
    public final ArticleDetailActivity activity;
    public final String url;
    public final int index;
    public final int kind;

    public PrefetchTask(ArticleDetailActivity activity, String url, int index, int kind) {
        this.activity = activity;
        this.url = url;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ArticleDetailActivity activity = this.activity;
        switch (kind) {
            case 0: {
                String path;
                // One download per URL at a time: CacheDownloadTask may be fetching the same file.
                synchronized (url.intern()) {
                    // An empty path means the file is not cached yet; after a successful download
                    // the path is looked up again to get the stored file.
                    path = activity.audioCache.getCachedPath(url);
                    if (path.isEmpty() && activity.audioCache.download(url, null)) {
                        path = activity.audioCache.getCachedPath(url);
                    }
                }
                // Nothing is stored after a failed download.
                if (path == null || path.isEmpty()) return;
                // The new task's url field carries the local path.
                activity.runOnUiThread(new PrefetchTask(activity, path, index, 1));
                return;
            }
            default:
                // If the list has become shorter than index by the time this runs, the path is
                // dropped instead of throwing IndexOutOfBoundsException.
                if (index < activity.localAudioPaths.size()) {
                    activity.localAudioPaths.set(index, url);
                }
        }
    }
}
