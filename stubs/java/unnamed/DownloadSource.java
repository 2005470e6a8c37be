// Stand-in for the Alipay SDK's download source (com.alipay.sdk internal).
package unnamed;

public final class DownloadSource {
    public String url;
}
