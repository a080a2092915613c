/*
 * Walks OXAdManager's single instance through the all-apps banner: a load, an early consume, a
 * second load, and a consume after the page has loaded, then a link opened from the banner's web
 * view. The pending request's banner layout is read from the manager's private task map by
 * reflection, because the test has to fire the web view client's page-finished callback itself.
 * The main looper is idled after each step so that work the manager posts to it has run before the
 * next assertion.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The all-apps OX banner: requested ahead, handed out once its page has loaded, a tap opening the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class OXBannerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The banner layout must hold a ViewGroup with id oxbanner whose first child is the WebView;
     * any other layout makes one of the casts throw.
     */
    private static WebView webView(View banner) {
        return (WebView) ((ViewGroup) banner.findViewById(R.id.oxbanner)).getChildAt(0);
    }

    @Test
    public void bannerHandedOutOnceLoadedAndOpensOnTap() throws Exception {
        OXAdManager.OXAdType type = OXAdManager.OXAdType.ALLAPPS_BANNER;
        OXAdManager.INSTANCE.loadOXAd(type);
        shadowOf(Looper.getMainLooper()).idle();
        // Its page not loaded yet: nothing to show, and a new request starts
        assertNull(OXAdManager.INSTANCE.consumeOXAd(type));
        shadowOf(Looper.getMainLooper()).idle();

        // The next call hands out this request's banner once the web view has loaded its page
        OXAdManager.INSTANCE.loadOXAd(type);
        // The pending request is read through the private field because consumeOXAd answers null
        // until its page has loaded, so the public methods cannot reach the banner yet.
        Field tasks = OXAdManager.class.getDeclaredField("mCachedTasksMap");
        tasks.setAccessible(true);
        View banner = ((OXAdManager.OXRequestTask) ((Map<?, ?>) tasks.get(OXAdManager.INSTANCE)).get(type)).getBannerLayout();
        WebView page = webView(banner);
        // The loaded HTML must carry this request's ad id, which shows the page was built from the
        // request's data.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Ad 1000017"));
        // Robolectric never finishes a page load on its own, so the client's callback is called
        // directly, and the idle afterwards lets the manager's posted handling mark the banner
        // ready.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(banner, OXAdManager.INSTANCE.consumeOXAd(type));

        // A URL load caught by the client acts as the tap; the manager must answer it by starting
        // a VIEW intent for that same URL, not by loading it in the web view.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ads.example.com/1000017");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://ads.example.com/1000017", opened.getDataString());
    }
}
