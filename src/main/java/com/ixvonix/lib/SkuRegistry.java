/*
 * A lazily created singleton maps SKU strings to BillingManager.SkuInfo entries, filled by
 * addSkuDetails and read by getSkuDetails. Static lists name the four known SKU ids.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SkuRegistry {
    private static SkuRegistry instance;
    private HashMap<String, BillingManager.SkuInfo> skuDetails = new HashMap<>();

    private SkuRegistry() {
    }

    public static SkuRegistry getInstance() {
        if (instance == null) {
            instance = new SkuRegistry();
        }
        return instance;
    }

    /**
     * The subscription list and the permanent list together make up exactly these four ids.
     */
    public static List<String> getAllSkus() {
        return Arrays.asList("3_days_free_", "6_months_pay", "permanent", "yearly");
    }

    public static List<String> getSubscriptionSkus() {
        return Arrays.asList("3_days_free_", "6_months_pay", "yearly");
    }

    public static List<String> getPermanentSkus() {
        return Arrays.asList("permanent");
    }

    public void addSkuDetails(@NonNull Collection<BillingManager.SkuInfo> skuDetails) {
        // Null entries and entries with an empty sku are skipped. A later entry with the same sku
        // replaces the earlier one.
        for (BillingManager.SkuInfo skuInfo : skuDetails) {
            if (skuInfo != null && !TextUtils.isEmpty(skuInfo.sku)) {
                this.skuDetails.put(skuInfo.sku, skuInfo);
            }
        }
    }

    @Nullable
    public BillingManager.SkuInfo getSkuDetails(@NonNull String sku) {
        // Returns null for a sku that was never added.
        return this.skuDetails.get(sku);
    }
}
