// Stand-in for the Alipay SDK's string helper (com.alipay.sdk internal).
package unnamed;

public final class StringHelper {
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
