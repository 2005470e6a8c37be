/*
 * Mutable record with no logic; the defaults ("none", empty strings, false flags, zero dates) make
 * a new instance read as a device that has never subscribed, and callers set the fields directly.
 */
package unnamed;

/**
 * The stored membership of this device (BraviTraSubscription "subscription_state"): status is
 * none, trialing, active, expired or transferred; dates are epoch millis.
 */
public final class MembershipStatus {
    public String status = "none";
    public String planId = "";
    public long startDate;
    public long expiryDate;
    public boolean autoRenew;
    public boolean hasUsedTrial;
    public boolean hasUsedFirstMonthPromo;
    public boolean hasUsedExperiencePackage;
    public String orderId = "";
    public String transactionId = "";
    public String paymentChannel = "";
    public String restoreToken = "";
    public String maskedPayerId = "";
    public String deviceId = "";
    public boolean serverSynced;
}
