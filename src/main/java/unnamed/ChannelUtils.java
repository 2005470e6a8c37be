/*
 * Static helpers that map a channel number to an API name and an app package; any value other than
 * 1, 0 included, maps to the Alipay entries.
 */
package unnamed;

// Payment channels (1 WeChat, 2 Alipay: API names as the verify body sends "alipay") and a string join helper.
public final class ChannelUtils {
    public static String channelName(int channel) {
        return channel == 1 ? "wechat" : "alipay";
    }

    public static String packageNameFor(int channel) {
        return channel == 1 ? "com.tencent.mm" : "com.eg.android.AlipayGphone";
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
