// Stand-in for Kotlin's startsWith(prefix, ignoreCase) / startsWith(prefix, startIndex, ignoreCase).
package unnamed;

public final class StringUtils {
    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWithAt(String s, String prefix, int start, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, start, prefix, 0, prefix.length());
    }
}
