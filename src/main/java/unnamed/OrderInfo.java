/*
 * Turns the prepare answer's JSON into typed fields. Every key is read with an opt call and a
 * default, so a missing key gives an empty string or false and nothing throws.
 */
package unnamed;

import org.json.JSONObject;

// The payment prepare answer ("data" of /android/payment/prepare).
public final class OrderInfo {
    public String orderId = "";
    public String orderNo = "";
    public String planTitle = "";
    public String amountText = "";
    public boolean simulated;
    public String payOrderInfo = "";
    public String gatewayPayload = "";
    public String restoreCode = "";
    public String paymentCredential = "";
    public String message = "";
    /**
     * Not read from the JSON; PaymentPrepareCallback sets it after checking whether the package is
     * installed.
     */
    public boolean clientInstalled;

    public static OrderInfo parse(JSONObject data) {
        OrderInfo order = new OrderInfo();
        // A null data object returns an order with every field at its default instead of failing.
        if (data == null) {
            return order;
        }
        order.orderId = data.optString("order_id", "");
        // The fallback uses orderId, which must already be set, so {"order_id":"A1"} with no
        // order_no gives orderNo "A1".
        order.orderNo = data.optString("order_no", order.orderId);
        order.planTitle = data.optString("plan_title", "");
        order.amountText = data.optString("amount_text", "");
        order.simulated = data.optBoolean("simulated", false);
        order.payOrderInfo = data.optString("pay_order_info", "");
        order.gatewayPayload = data.optString("gateway_payload", "");
        order.restoreCode = data.optString("restore_code", "");
        order.paymentCredential = data.optString("payment_credential", "");
        order.message = data.optString("message", "");
        return order;
    }
}
