// Stand-in for kotlin.collections' joinTo(buffer, separator, prefix, postfix, limit, truncated, transform)
// as called with no limit: appends prefix, the items split by the separator, and postfix.
package unnamed;

public final class Joiner {
    /**
     * Ignores transform, while Kotlin's joinTo applies it to each item.
     */
    public static StringBuilder appendAll(Iterable items, StringBuilder sb, CharSequence separator, CharSequence prefix,
            CharSequence postfix, CharSequence truncated, Object transform) {
        sb.append(prefix);
        int count = 0;
        for (Object item : items) {
            if (++count > 1) sb.append(separator);
            sb.append(item == null ? "null" : item.toString());
        }
        sb.append(postfix);
        return sb;
    }
}
