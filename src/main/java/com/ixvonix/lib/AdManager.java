/*
 * Turns ads on or off according to what the user has bought. The single instance is tied to the
 * application context. It creates a BillingManager for the registry's subscription and permanent
 * SKUs and listens to it. Once SKU details arrive it asks for the purchases, and each successful
 * purchase refresh switches the shared loading notifier off when any registry SKU is owned and on
 * otherwise. It also fetches the detail pages' native ad from AdLoader and records whether that ad
 * was shown or missed.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * The remove-ads state. It asks the billing service for the remove-ads purchases once billing is
 * set up, and keeps the ads switch (LoadingStateNotifier) in step with them: ads are off while
 * any remove-ads product is owned.
 */
public class AdManager implements BillingManager.SkuInfoListener, BillingManager.PurchaseListener {
    private static AdManager instance;

    private final Context appContext;
    private final BillingManager billingManager;

    private AdManager(@NonNull Context appContext) {
        this.appContext = appContext;
        billingManager = new BillingManager(appContext, SkuRegistry.getSubscriptionSkus(), SkuRegistry.getPermanentSkus());
        // Both listeners are registered here, so every new instance drives the notifier by itself;
        // getInstance disposes the previous instance's billing before it replaces it.
        billingManager.addListener(this);
        billingManager.addSkuInfoListener(this);
    }

    /**
     * One instance for the running application; a new application gets a new one.
     */
    public static synchronized AdManager getInstance(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        // Contexts are compared by identity: a different application context disposes the old
        // billing connection before the instance is replaced, so only one BillingManager from this
        // class stays alive.
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                instance.billingManager.dispose();
            }
            instance = new AdManager(appContext);
        }
        return instance;
    }

    public boolean isAdFree() {
        // Returns true as soon as one SKU is owned; with none owned the loop ends and the answer
        // is false, so ads may load.
        for (String sku : SkuRegistry.getAllSkus()) {
            if (billingManager.isOwned(sku)) {
                return true;
            }
        }
        return false;
    }

    /** Ads load only while no remove-ads product is owned. */
    public boolean canLoadAd() {
        return !isAdFree();
    }

    /** The detail pages' native ad, when one has already loaded. */
    @Nullable
    public NativeAd getNativeAd() {
        return AdLoader.getInstance().getLoadedNativeAd(LibConfig.getPrivacyUrl());
    }

    public void onAdShown() {
        LauncherTracker.trackEvent(appContext, "detail_ad", "native", "show", null);
    }

    public void onAdMissed() {
        LauncherTracker.trackEvent(appContext, "detail_ad", "native", "missed", null);
    }

    @Override
    public void onSkuInfos(@NonNull List<BillingManager.SkuInfo> skuInfos) {
        // billing is set up: now the purchases can be asked for
        billingManager.refreshPurchases();
    }

    @Override
    public void onSuccess() {
        if (isAdFree()) {
            LoadingStateNotifier.getInstance().stopLoading();
        } else {
            LoadingStateNotifier.getInstance().startLoading();
        }
    }

    @Override
    public void onError(int errorCode) {
    }
}
