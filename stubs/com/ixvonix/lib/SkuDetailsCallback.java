// Stand-in for Google Play Billing (not served by any registry here): the answer to
// BillingClient.querySkuDetails.
package com.ixvonix.lib;

import java.util.List;

public interface SkuDetailsCallback {
    void onSkuDetailsResponse(int responseCode, List<SkuDetail> skuDetailsList);
}
