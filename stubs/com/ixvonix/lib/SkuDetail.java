// Stand-in for Google Play Billing (not served by any registry here): a product's store
// details, as com.ixvonix.lib.BillingManager reads them. The stand-in store knows no products,
// so BillingClient never hands one out.
package com.ixvonix.lib;

public class SkuDetail {
    private final String sku;
    private final String title;
    private final String description;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String subscriptionPeriod;

    SkuDetail(String sku, String title, String description, long priceAmountMicros, String priceCurrencyCode,
              String subscriptionPeriod) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
