/*
 * Implementers forward these reports to the UI thread with runOnUiThread before touching any
 * views.
 */
package unnamed;

/** Progress and outcome of one audio download (AudioCacheManager.download/prefetch). */
public interface AudioDownloadListener {
    void onComplete(boolean success);

    void onProgress(long downloaded, long total);
}
