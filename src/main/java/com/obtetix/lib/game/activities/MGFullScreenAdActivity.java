/*
 * Takes a placement name from its intent, asks AdLoader for the ad already loaded there and shows
 * it as the whole page.
 */
package com.obtetix.lib.game.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.ixvonix.lib.AdLoader;
import com.test.launcher.vn.R;

/**
 * The game page's interstitial: shows the placement's loaded ad full screen. Back closes it.
 */
public class MGFullScreenAdActivity extends Activity {

    public static Intent createIntent(@NonNull Context context, @NonNull String placement) {
        Intent intent = new Intent(context, MGFullScreenAdActivity.class);
        // The placement travels under the literal extra "placement", read back in onCreate.
        intent.putExtra("placement", placement);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placement = getIntent().getStringExtra("placement");
        // No placement means no lookup and no ad.
        NativeAd ad = placement == null ? null : AdLoader.getInstance().getLoadedNativeAd(placement);
        // The check fails for null and for any other kind of native ad; the page then closes at
        // once without content.
        if (!(ad instanceof NativeAppInstallAd)) {
            finish();
            return;
        }
        // The layout's root must be a NativeAppInstallAdView, or this cast throws.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(this).inflate(R.layout.ad_full_screen, null);
        AdLoader.populateAdView((NativeAppInstallAd) ad, adView, false);
        setContentView(adView);
    }
}
