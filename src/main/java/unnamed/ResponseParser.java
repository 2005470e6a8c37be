/*
 * Adds a no-op beginJson default on top of ResultCallback, so implementers override only the
 * result methods they use.
 */
package unnamed;

/** Callback of fetchWithCache (onSuccess with the parsed object, onFailure with a message). */
public interface ResponseParser extends ResultCallback {
    default void beginJson(JsonWriter writer, Transition lock) {}
}
