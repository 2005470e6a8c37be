/*
 * Two outcomes of starting a trial: onResult, or onFailure with the error text.
 */
package unnamed;

/** Answer of the start-trial request (ResultDispatcher kind 18): onResult(null) on success, else the error text. */
public interface TrialCallback {
    void onResult(Object result);

    void onFailure(String message);
}
