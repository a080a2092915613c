// Stand-in for Google Play Billing (not served by any registry here): a client that always
// answers unpaid. Its constructor, methods and BillingCallback follow what
// com.ixvonix.lib.BillingManager calls. No store is reachable: setup succeeds, no product
// details are known, no purchase is owned unless a test adds one with addPurchaseForTest, and a
// purchase request ends as cancelled by the user. Every callback runs on the main thread, never
// inside the call that caused it, and none runs after destroy().
package com.ixvonix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_SERVICE_DISCONNECTED = -1;

    private static final List<Purchase> testPurchases = new ArrayList<>();

    public interface BillingCallback {
        void onSetupFinished();

        void onConsumeFinished(String token, int responseCode);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseError(int responseCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BillingCallback callback;
    private volatile boolean setupFinished = false;
    private volatile boolean destroyed = false;

    public BillingClient(Context context, BillingCallback callback) {
        // The context is neither kept nor read here, and setup always succeeds; Google Play
        // Billing's client needs a context to bind to the Play Store billing service, and its
        // setup can fail.
        this.callback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                setupFinished = true;
                BillingClient.this.callback.onSetupFinished();
            }
        });
    }

    /**
     * 0 (OK) once setup has finished, -1 (service disconnected) before that and after destroy().
     */
    public int getResponseCode() {
        return setupFinished && !destroyed ? RESPONSE_OK : RESPONSE_SERVICE_DISCONNECTED;
    }

    /**
     * Answers OK with an empty list: the stand-in store knows no products.
     */
    public void querySkuDetails(String skuType, List<String> skus, final SkuDetailsCallback listener) {
        // The skuType and skus arguments are not read here. Google Play Billing answers with the
        // store details of each requested SKU of that type.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(RESPONSE_OK, new ArrayList<SkuDetail>());
            }
        });
    }

    /**
     * Reports the owned purchases through onPurchasesUpdated: none, unless a test added some.
     */
    public void queryPurchases() {
        final List<Purchase> owned;
        synchronized (testPurchases) {
            owned = new ArrayList<>(testPurchases);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPurchasesUpdated(owned);
            }
        });
    }

    /**
     * The app's purchase request (BillingManager.consumePurchase, reached from
     * BaseActivity3.trackEvent). No store is reachable, so it ends through onPurchaseError with
     * 1 (user canceled) and nothing becomes owned.
     */
    public void consume(String sku, String purchaseToken) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onPurchaseError(RESPONSE_USER_CANCELED);
            }
        });
    }

    /**
     * Drops the callbacks not yet run; no further ones are made.
     */
    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * For tests only: makes every client report the SKU as owned from its next queryPurchases().
     */
    public static void addPurchaseForTest(String sku) {
        synchronized (testPurchases) {
            testPurchases.add(new Purchase(sku));
        }
    }

    /**
     * For tests only: removes the purchases added with addPurchaseForTest.
     */
    public static void clearPurchasesForTest() {
        synchronized (testPurchases) {
            testPurchases.clear();
        }
    }

    private void post(final Runnable action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    action.run();
                }
            }
        });
    }
}
