/*
 * Plain fields of one server subscription record; expiryDate is kept as the server's string, while
 * MembershipStatus holds dates as epoch millis.
 */
package unnamed;

/** A subscription record as the server sends it (LivechatApiClient.parseSubscription). */
public final class RequestInfo {
    public String status;
    public String planId;
    public String expiryDate;
    public boolean autoRenew;
    public String orderId;
    public String transactionId;
    public String restoreToken;
    public String maskedPayerId;
    public String paymentChannel;
}
