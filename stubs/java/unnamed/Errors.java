// Stand-in for the library's precondition failure helper.
package unnamed;

public final class Errors {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
