/*
 * Binds Google native app-install and content ads into their matching ad views, and resolves the
 * listeners that receive ad events for this page. Each bind method first registers child views
 * found by shared ids as the ad view's asset views. It then fills their text and images from the
 * ad, and hands the ad to the view last. The callback getters look for a key in the launching
 * intent and resolve it through LibConfig2's listener registry. If the intent has no key, they
 * fall back to overridable factory methods, which return null here.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

@SuppressWarnings("unused")
public class AdActivity extends BaseActivity {
  protected final int adMode = 1;

  /**
   * The view must contain TextViews with ad_title, ad_desc and ad_cta_btn, an ImageView with
   * ad_icon and a MediaView with ad_image; the casts below depend on those types and on each id
   * being present.
   */
  protected static void bindAppInstallAd(
      NativeAppInstallAd ad,
      NativeAppInstallAdView view
  ) {
    view.setHeadlineView(view.findViewById(R.id.ad_title));
    view.setBodyView(view.findViewById(R.id.ad_desc));
    view.setCallToActionView(view.findViewById(R.id.ad_cta_btn));
    view.setIconView(view.findViewById(R.id.ad_icon));
    view.setMediaView((MediaView) view.findViewById(R.id.ad_image));

    ((TextView) view.getHeadlineView()).setText(ad.getHeadline());
    ((TextView) view.getBodyView()).setText(ad.getBody());
    ((TextView) view.getCallToActionView()).setText(ad.getCallToAction());

    ((ImageView) view.getIconView()).setImageDrawable(ad.getIcon().getDrawable());

    // Called only after every asset view is registered and filled, so the ad is attached to a
    // fully populated view.
    view.setNativeAd(ad);
  }

  /**
   * Uses the same ids as the app-install layout, but ad_icon is registered as the logo view,
   * because a content ad supplies a logo rather than an app icon.
   */
  protected static void bindContentAd(NativeContentAd ad, NativeContentAdView view) {
    view.setHeadlineView(view.findViewById(R.id.ad_title));
    view.setMediaView((MediaView) view.findViewById(R.id.ad_image));
    view.setBodyView(view.findViewById(R.id.ad_desc));
    view.setCallToActionView(view.findViewById(R.id.ad_cta_btn));
    view.setLogoView(view.findViewById(R.id.ad_icon));

    ((TextView) view.getHeadlineView()).setText(ad.getHeadline());
    ((TextView) view.getBodyView()).setText(ad.getBody());
    ((TextView) view.getCallToActionView()).setText(ad.getCallToAction());

    NativeAd.Image logo = ad.getLogo();

    // A missing logo hides the view with INVISIBLE, which keeps its layout space; both branches
    // set visibility explicitly so the view always matches the current ad.
    if (logo == null) {
      view.getLogoView().setVisibility(View.INVISIBLE);
    } else {
      ((ImageView) view.getLogoView()).setImageDrawable(logo.getDrawable());
      view.getLogoView().setVisibility(View.VISIBLE);
    }

    view.setNativeAd(ad);
  }

  /**
   * When the intent carries the key, the result is whatever LibConfig2 holds under it, which is
   * null if nothing was registered; only when the key is absent does createProcessingCallback run.
   */
  @Nullable
  protected AdActionListener getProcessingCallback() {
    Intent intent = getIntent();

    if (intent != null && intent.hasExtra("processing_native_ad_callback_key")) {
      return LibConfig2.getCallback(intent.getStringExtra("processing_native_ad_callback_key"));
    }

    return createProcessingCallback();
  }

  /**
   * Same lookup as getProcessingCallback, using the done key and createDoneCallback as the
   * fallback.
   */
  @Nullable
  protected AdActionListener getDoneCallback() {
    Intent intent = getIntent();

    if (intent != null && intent.hasExtra("done_native_ad_callback_key")) {
      return LibConfig2.getCallback(intent.getStringExtra("done_native_ad_callback_key"));
    }

    return createDoneCallback();
  }

  /**
   * Subclasses override these to supply a listener when the launching intent names none; the
   * default is no listener.
   */
  @Nullable
  protected AdActionListener createProcessingCallback() {
    return null;
  }

  @Nullable
  protected AdActionListener createDoneCallback() {
    return null;
  }
}
