/*
 * An activity base that shows a native app-install ad full screen and always ends through the same
 * close path. onCreate takes a ready ad from AdLoader or asks it to load one. showAd inflates and
 * fills the ad view. close reports the closed ad, hands the starting intent on, sets RESULT_OK and
 * finishes. Subclasses supply the ad id and may change the title and the intent handling.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

/**
 * A screen that shows one full-screen ad, the one loaded for getAdId() (loaded here if none is
 * ready yet), until the user closes it. Nothing is shown when ads are removed (AdManager): the
 * screen then closes at once. Closing hands the starting intent to onAdIntercept before finishing.
 */
public abstract class BaseAdActivity extends Activity {

    /**
     * The application's handler for what follows an ad screen: true when it took the intent.
     */
    public interface AdListener {
        boolean handleIntent(Intent intent);
    }

    @Nullable
    private NativeAppInstallAd shownAd;

    @Nullable
    protected abstract String getAdId();

    /**
     * Placement and style describe the request to the ad network; the placeholder ads take
     * neither.
     */
    @Nullable
    protected String getAdPlacement() {
        return null;
    }

    protected int getAdStyle() {
        return 0;
    }

    /**
     * Shown above the ad when not empty.
     */
    @Nullable
    protected String getAdTitle() {
        return null;
    }

    /**
     * Called when the ad screen closes; true means the intent was taken care of.
     */
    protected boolean onAdIntercept(Intent intent) {
        // By default this defers to handleIntent, which takes nothing; subclasses override either
        // one.
        return handleIntent(intent);
    }

    protected boolean handleIntent(Intent intent) {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String adId = getAdId();
        // With no id, or for an ad-free user, the screen closes at once. shownAd is still null, so
        // AdLoader gets no close report, but the intent is still handed on and RESULT_OK is still
        // set.
        if (TextUtils.isEmpty(adId) || AdManager.getInstance(this).isAdFree()) {
            close();
            return;
        }
        NativeAd ad = AdLoader.getInstance().getLoadedNativeAd(adId);
        if (ad instanceof NativeAppInstallAd) {
            showAd((NativeAppInstallAd) ad);
        } else {
            // Until the load comes back the screen has no content. A result of another kind, or
            // one that arrives after the screen finished, is dropped, and the screen stays empty
            // until it is closed with back.
            AdLoader.getInstance().loadAd(this, adId, new AdLoader.AdLoadListener() {
                @Override
                public void onLoadSuccess(Object loaded) {
                    if (!isFinishing() && loaded instanceof NativeAppInstallAd) {
                        showAd((NativeAppInstallAd) loaded);
                    }
                }
            });
        }
    }

    private void showAd(NativeAppInstallAd ad) {
        // Kept so that close can report this ad to AdLoader.
        shownAd = ad;
        // No parent is given because setContentView below attaches the view.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(this).inflate(R.layout.ad_full_screen, null);
        AdLoader.populateAdView(ad, adView, false);
        String title = getAdTitle();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = adView.findViewById(R.id.ad_screen_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        adView.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        setContentView(adView);
    }

    private void close() {
        if (shownAd != null) {
            AdLoader.getInstance().onAdClosed(shownAd);
        }
        // The return value is not looked at; the screen finishes whether or not the intent was
        // taken.
        onAdIntercept(getIntent());
        // The page that opened the ad for a result goes on once it is closed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
