/*
 * Either onResult with the loaded value or onFailure with a message is called.
 */
package unnamed;

/** Answer of a subscription load (ResourceHolder.refreshSubscription): the stored MembershipStatus or an error text. */
public interface SubscriptionCallback {
    void onResult(Object result);

    void onFailure(String message);
}
