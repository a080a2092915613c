// Stand-in for Google Play Billing (not served by any registry here): an owned purchase. Only
// a test's own call to BillingClient.addPurchaseForTest makes one.
package com.ixvonix.lib;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
