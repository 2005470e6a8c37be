/*
 * Every method has a default body, so an implementer compiles with none overridden. The only
 * chaining is onFailure calling onError, so overriding onError alone also catches failures.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Result callback of the API and JSON-RPC calls. The merged implementers each take only some of
 * these methods, so all are no-ops unless overridden; onFailure hands on to onError for those
 * written with onError.
 */
public interface ResultCallback {
    default void onResult(Object result) {}

    default void onFailure(String error) {
        onError(error);
    }

    default void onSuccess(Object result) {}

    default void onError(String error) {}

    /** The "result" member of a JSON-RPC answer. */
    default void onJsonResult(JSONObject result) {}
}
