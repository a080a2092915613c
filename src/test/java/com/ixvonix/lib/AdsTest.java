/*
 * Checks two ad paths under Robolectric. For an unpaid user, the locker ad loads, is drawn into
 * the banner layout and reports clicks through its callback; a recorded remove-ads purchase makes
 * the ad manager ad-free. Each asynchronous step is followed by draining the main looper before
 * anything is asserted. Purchases recorded for a test are cleared after every test, so billing
 * state does not carry from one test into the next.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.NativeBannerAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void clearPurchases() {
        // Runs after every test so a purchase added by one test is never seen by a later one,
        // whatever order JUnit picks.
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void lockerPlacementLoadsShowsItsPlaceholderAndReportsClicks() {
        // The callback only records what arrives; the asserts read these lists after the looper
        // has run the pending callbacks.
        final List<Object> ads = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        LockScreenBannerAdLoader.LockerAdCallback callback = new LockScreenBannerAdLoader.LockerAdCallback() {
            @Override
            public void onSuccess(Object nativeAd) {
                ads.add(nativeAd);
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdOpened() {
                events.add("opened");
            }

            @Override
            public void onFail(Throwable error) {
                events.add("failed");
            }
        };
        new LockScreenBannerAdLoader(callback).loadAd();
        // The load finishes through main-looper callbacks; idling runs them so onSuccess has fired
        // before the size check.
        shadowOf(Looper.getMainLooper()).idle();

        // unpaid: ads stay on; remote config's default picks the Facebook banner
        assertTrue(LoadingStateNotifier.getInstance().isLoading());
        assertEquals(1, ads.size());
        NativeBannerAd ad = (NativeBannerAd) ads.get(0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the lock screen shows a Facebook banner
        FrameLayout container = (FrameLayout) LayoutInflater.from(activity)
                .inflate(com.test.launcher.vn.R.layout.layout_folder_banner_fb_native_ad_view, null);
        activity.setContentView(container);
        AdLoader.populateAdView(ad, container, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The banner's first child is a text view whose text names the locker placement id, which
        // shows which placement was loaded.
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().contains("YOUR_FACEBOOK_LOCKER_BANNER_PLACEMENT_ID"));

        // One click on the container must produce both the clicked and the opened event; the
        // assert message prints the events recorded if either is missing.
        container.performClick();
        assertTrue(events.toString(), events.contains("clicked") && events.contains("opened"));
    }

    @Test
    public void removeAdsPurchaseTurnsAdsOff() {
        BillingClient.addPurchaseForTest("permanent");
        // the application's AdManager asks billing once billing is set up
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdManager.getInstance(RuntimeEnvironment.getApplication()).isAdFree());
        // Both must hold together: the purchase marks the manager ad-free and also turns off the
        // loading state that the first test sees as on.
        assertFalse(LoadingStateNotifier.getInstance().isLoading());
    }
}
