// Stand-in for the Alipay SDK's download target (com.alipay.sdk internal).
package unnamed;

public final class DownloadTarget {
    public String dirPath;
    public volatile boolean downloading;
}
