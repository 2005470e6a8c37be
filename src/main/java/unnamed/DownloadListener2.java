package unnamed;

/** Progress and outcome of one audio download (AudioCacheManager.download/prefetch). */
public interface DownloadListener2 {
    void onComplete(boolean success);

    void onProgress(long downloaded, long total);
}
