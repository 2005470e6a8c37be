/*
 * Immutable holder for one purchasable plan: the constructor stores every argument unchanged in
 * public final fields, which the membership screen reads to draw the card and to start a payment.
 */
package unnamed;

import java.util.ArrayList;

// One plan card of the membership screen.
public final class MembershipPlan {
    public final String id;
    public final String title;
    public final String description;
    public final double price;
    public final int days;
    public final boolean autoRenew;
    public final String priceSuffix;
    public final ArrayList<String> features;

    public MembershipPlan(String id, String title, String description, double price, int days, boolean autoRenew, String priceSuffix, ArrayList<String> features) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.price = price;
        this.days = days;
        this.autoRenew = autoRenew;
        this.priceSuffix = priceSuffix;
        // The list is kept by reference, so later changes the caller makes to it also show up in
        // features.
        this.features = features;
    }
}
