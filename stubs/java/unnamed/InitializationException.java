// Stand-in for androidx.startup.StartupException.
package unnamed;

public final class InitializationException extends RuntimeException {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
