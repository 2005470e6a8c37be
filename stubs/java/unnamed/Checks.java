// Stand-in for androidx.core Preconditions.checkNotNull(message, object).
package unnamed;

public final class Checks {
    public static Object notNull(String message, Object object) {
        if (object == null) throw new NullPointerException(message);
        return object;
    }
}
