/*
 * Serializable wrapper for a Throwable. Two wrappers are equal when their causes are equal, and
 * the hash comes from the cause, so a null cause makes equals and hashCode throw.
 */
package unnamed;

import java.io.Serializable;

public final class Failure implements Serializable {
    public final Throwable cause;

    public Failure(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Failure) {
            Throwable cause = ((Failure) obj).cause;
            if (this.cause.equals(cause)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return cause.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + cause + ")";
    }
}
