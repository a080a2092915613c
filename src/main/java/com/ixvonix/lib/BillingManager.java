/*
 * Tracks store products for a set of subscription and one-time SKU ids. The constructor registers
 * each id, the client callbacks fill in product details and ownership, and registered listeners
 * hear about purchases. When setup finishes, a chained detail query runs, subscriptions first.
 * Only when that chain ends does the manager become ready and hand its product list to the waiting
 * info listener. Ownership is rebuilt from scratch on every purchase update, and dispose releases
 * the client so later consume and refresh calls do nothing.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager {
    private static final String TAG = "IABHelper";

    /**
     * Flat view of one product's store details, with prices converted from micros and, for
     * subscriptions, a per-month figure.
     */
    public static class SkuInfo {
        public String sku;
        public String title;
        public String description;

        @NonNull
        public static SkuInfo fromSkuDetail(@NonNull SkuDetail d) {
            SkuInfo r = new SkuInfo();
            r.sku = d.getSku();
            r.title = d.getTitle();
            // Integer division truncates to whole currency units, e.g. 59990000 micros gives 59,
            // and monthlyPrice is derived from this truncated value.
            r.priceMicros = d.getPriceAmountMicros() / 1000000L;
            r.description = d.getDescription();
            // The exact price, e.g. 59990000 micros gives 59.99, in the store's currency.
            r.priceAmount = d.getPriceAmountMicros() / 1000000f;
            r.currencyCode = d.getPriceCurrencyCode();

            // Reads the period as text like "P3M" or "P1Y". All non-digits are stripped, so "P3M"
            // gives 3 months and "P1Y" gives 1 * 12 = 12. Any other ending, or no digits, leaves
            // months at 0.
            String jsonPeriod = d.getSubscriptionPeriod();
            if (!TextUtils.isEmpty(jsonPeriod) && jsonPeriod.toLowerCase().startsWith("p")) {
                if (jsonPeriod.toLowerCase().endsWith("y")) {
                    String number = jsonPeriod.replaceAll("\\D+", "");
                    if (!TextUtils.isEmpty(number)) {
                        r.months = Integer.parseInt(number) * 12;
                    }
                } else if (jsonPeriod.toLowerCase().endsWith("m")) {
                    String number = jsonPeriod.replaceAll("\\D+", "");
                    if (!TextUtils.isEmpty(number)) {
                        r.months = Integer.parseInt(number);
                    }
                }
            }
            // Guarded so products with no parsed period keep monthlyPrice 0; e.g. a price of 59
            // over 12 months gives about 4.92.
            if (r.months > 0) {
                r.monthlyPrice = ((float) r.priceMicros / (float)r.months);
            }
            return r;
        }

        public long priceMicros;
        public float priceAmount;
        public String currencyCode;
        public float monthlyPrice;
        public int months;
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({SkuType.SUBS, SkuType.INAPP})
    public @interface SkuType {
        String SUBS = "subs";
        String INAPP = "inapp";
    }

    public interface PurchaseListener {
        void onSuccess();
        void onError(int errorCode);
    }

    public interface SkuInfoListener {
        void onSkuInfos(@NonNull List<SkuInfo> skuInfos);
    }

    /**
     * Keyed by every registered SKU. A value stays null until a detail query returns that SKU, so
     * lists handed to listeners can contain null entries.
     */
    private final Map<String, SkuInfo> skuInfos = new HashMap<>();
    /**
     * Holds only registered SKUs; setOwned ignores any other key, so purchases of unregistered
     * SKUs are never recorded.
     */
    private final Map<String, Boolean> ownedSkus = new HashMap<>();
    private final List<String> subSkus = new ArrayList<>();
    private final List<String> inAppSkus = new ArrayList<>();
    /**
     * Only one pending info listener is kept, held weakly, so it must be referenced elsewhere to
     * still be alive when setup finishes.
     */
    @Nullable
    private WeakReference<SkuInfoListener> skuListenerRef;
    /**
     * Weak references, so listeners that have been garbage collected are skipped when notifying;
     * add and remove guard access with this list's lock.
     */
    private final List<WeakReference<PurchaseListener>> listeners = new ArrayList<>();

    private BillingClient billingClient;
    /**
     * Set only after the setup-triggered query chain finishes; it decides whether
     * addSkuInfoListener answers at once or waits.
     */
    private boolean ready = false;

    /**
     * In-app ids are registered before subscription ids; an id present in both lists ends up with
     * one shared entry in each map.
     */
    public BillingManager(@NonNull Context context, @NonNull List<String> subSkuIds, @NonNull List<String> inAppSkuIds) {
        billingClient = new BillingClient(context, new ClientCallbacks());
        inAppSkus.addAll(inAppSkuIds);
        registerSkus(inAppSkus);
        subSkus.addAll(subSkuIds);
        registerSkus(subSkus);
    }

    private void registerSkus(@NonNull List<String> skus) {
        // Empty or null ids are skipped, so they never appear in the maps; each registered SKU
        // starts unowned with no details.
        for (String sku : skus) {
            if (TextUtils.isEmpty(sku)) {
                continue;
            }
            ownedSkus.put(sku, false);
            skuInfos.put(sku, null);
        }
    }

    /**
     * Removing first keeps a listener from being registered twice.
     */
    public void addListener(@NonNull PurchaseListener listener) {
        removeListener(listener);
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Only the first live match is removed; entries whose referent has been collected are left in
     * the list.
     */
    public void removeListener(@NonNull PurchaseListener listener) {
        synchronized (listeners) {
            int index = -1;
            for (int i = 0; i < listeners.size(); ++i) {
                WeakReference<PurchaseListener> ref = listeners.get(i);
                PurchaseListener l = null;
                if (ref != null) {
                    l = ref.get();
                }
                if (l != null && l == listener) {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && index < listeners.size()) {
                listeners.remove(index);
            }
        }
    }

    /**
     * Unknown SKUs report false rather than throwing.
     */
    public boolean isOwned(@NonNull String sku) {
        if (ownedSkus.containsKey(sku)) {
            return ownedSkus.get(sku);
        }
        return false;
    }

    private void resetOwned() {
        // setOwned only replaces values for keys that already exist, so the map's structure does
        // not change while its key set is being iterated.
        for (String s : ownedSkus.keySet()) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            setOwned(s, false);
        }
    }

    private void setOwned(@NonNull String sku, Boolean isOwned) {
        if (ownedSkus.containsKey(sku)) {
            ownedSkus.put(sku, isOwned);
        }
    }

    /**
     * If setup already finished, the listener is called immediately on the caller's thread with a
     * snapshot of the current details; otherwise it replaces any earlier pending listener.
     */
    public void addSkuInfoListener(@NonNull SkuInfoListener listener) {
        if (ready) {
            listener.onSkuInfos(new ArrayList<>(skuInfos.values()));
        } else {
            skuListenerRef = new WeakReference<>(listener);
        }
    }

    class ClientCallbacks implements BillingClient.BillingCallback {
            private ClientCallbacks() {
            }

            @Override
            public void onSetupFinished() {
                // ready becomes true only inside this callback, after every query in the chain has
                // reported back.
                queryAll(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        if (skuListenerRef != null) {
                            SkuInfoListener ref = skuListenerRef.get();
                            if (ref != null) {
                                ref.onSkuInfos(new ArrayList<>(skuInfos.values()));
                            }
                        }
                    }
                });
            }

            @Override
            public void onConsumeFinished(String str, int i) {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> list) {
                // Everything is reset first so a SKU missing from this update counts as no longer
                // owned.
                resetOwned();
                if (list != null) {
                    for (Purchase p : list) {
                        if (p == null) {
                            continue;
                        }
                        String sku = p.getSku();
                        if (TextUtils.isEmpty(sku)) {
                            continue;
                        }
                        setOwned(sku, true);
                    }
                }
                // Listeners get onSuccess on every update, including one with a null or empty
                // list.
                for (WeakReference<PurchaseListener> ref : listeners) {
                    PurchaseListener l = null;
                    if (ref != null) {
                        l = ref.get();
                    }
                    if (l == null) {
                        continue;
                    }
                    l.onSuccess();
                }
            }

            @Override
            public void onPurchaseError(int errorCode) {
                // The error code is passed through unchanged to each live listener.
                for (WeakReference<PurchaseListener> ref : listeners) {
                    PurchaseListener l = null;
                    if (ref != null) {
                        l = ref.get();
                    }
                    if (l == null) {
                        continue;
                    }
                    l.onError(errorCode);
                }
            }
        }

    private void queryAll(@Nullable final Runnable callback) {
        // With both kinds present, the subscription query's completion starts the in-app query, so
        // the callback runs once, after the second response. With no SKUs at all it runs
        // immediately.
        if (!inAppSkus.isEmpty() && !subSkus.isEmpty()) {
            querySkus(SkuType.SUBS, subSkus, new Runnable() {
                @Override
                public void run() {
                    querySkus(SkuType.INAPP, inAppSkus, callback);
                }
            });
        } else if (!inAppSkus.isEmpty()) {
            querySkus(SkuType.INAPP, inAppSkus, callback);
        } else if (!subSkus.isEmpty()) {
            querySkus(SkuType.SUBS, subSkus, callback);
        } else {
            if (callback != null) {
                callback.run();
            }
        }
    }

    private void querySkus(String type, @NonNull List<String> skus, @Nullable final Runnable callback) {
        // After dispose the client is null, so this returns without running the callback and ready
        // stays false.
        if (null == billingClient) {
            return;
        }

        billingClient.querySkuDetails(type, skus, new SkuDetailsCallback() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetail> detailsList) {
                // Details are stored only when the response code is 0 and a list came back. The
                // callback runs in every case, so the chain in queryAll continues.
                if (responseCode == 0 && detailsList != null) {
                    for (SkuDetail d : detailsList) {
                        skuInfos.put(d.getSku(), SkuInfo.fromSkuDetail(d));
                    }
                }

                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Also clears the purchase listeners and the pending info listener, so no callback reaches
     * them afterwards; the SKU maps are kept.
     */
    public void dispose() {
        if (billingClient != null) {
            billingClient.destroy();
            billingClient = null;
        }
        skuListenerRef = null;
        listeners.clear();
    }

    /**
     * Returns true once the consume request is handed to the client, not when it completes; false
     * after dispose.
     */
    public boolean consumePurchase(@NonNull String sku, String purchaseToken) {
        if (billingClient != null) {
            billingClient.consume(sku, purchaseToken);
            return true;
        }
        return false;
    }

    public void refreshPurchases() {
        // Purchases are requeried only when the client reports response code 0; results arrive
        // through onPurchasesUpdated.
        if (null != billingClient && billingClient.getResponseCode() == 0) {
            billingClient.queryPurchases();
        }
    }
}
