/*
 * Covers the remove-ads screen. A registered SKU price must show on the monthly plan. A yearly
 * purchase that billing reports unpaid must leave the screen open and ads loading. An already
 * owned product must make the screen finish and start the intent passed as its next screen. The
 * terms link must open a web page that loads a privacy page bundled in assets. Purchases live in
 * static billing state, so they are cleared after each test.
 */
package com.android.launcher3.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvonix.lib.BillingClient;
import com.ixvonix.lib.BillingManager;
import com.ixvonix.lib.LoadingStateNotifier;
import com.ixvonix.lib.SkuRegistry;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void clearPurchases() {
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void plansShowTheirPricesAndAPurchaseStaysUnpaid() throws Exception {
        BillingManager.SkuInfo monthly = new BillingManager.SkuInfo();
        monthly.sku = "3_days_free_";
        monthly.priceAmount = 4.99f;
        monthly.currencyCode = "USD";
        // The price goes into the shared registry before the activity is built, so the page
        // renders it as amount plus currency code, giving 4.99 USD.
        SkuRegistry.getInstance().addSkuDetails(Collections.singletonList(monthly));

        ActivityController<RemoveAdsActivity> controller = Robolectric.buildActivity(RemoveAdsActivity.class,
                RemoveAdsActivity.createIntent(application, "theme_center")).create();
        RemoveAdsActivity activity = controller.get();
        // billing is set up on the worker thread; the page listens to it from onResume on
        for (int i = 0; i < 500 && activity.tracker == null; i++) {
            // Polls up to 500 times at 10 ms each, about five seconds, for the worker thread to
            // set tracker.
            Thread.sleep(10);
        }
        // The activity is resumed only after tracker exists, so onResume attaches its listener to
        // billing that is already set up.
        controller.start().postCreate(null).resume().visible();
        assertEquals("4.99 USD", ((TextView) activity.findViewById(R.id.monthly_price)).getText().toString());

        activity.findViewById(R.id.btn_yearly).performClick();
        // The clicked plan is remembered at once and cleared only when the billing answer runs on
        // the main looper.
        assertEquals("yearly", activity.pendingEvent);
        shadowOf(Looper.getMainLooper()).idle();
        // the billing stand-in answers unpaid: the screen stays and the ads stay on
        assertEquals(null, activity.pendingEvent);
        assertFalse(activity.isFinishing());
        assertTrue(LoadingStateNotifier.getInstance().isLoading());
    }

    @Test
    public void anOwnedRemoveAdsProductClosesTheScreenToTheNextOne() {
        // The purchase is recorded before the activity is built, so it is known by the time the
        // screen starts.
        BillingClient.addPurchaseForTest("yearly");
        // the application's AdManager learns the purchase once billing is set up
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = new Intent(application, FeedbackActivity.class);
        Intent intent = RemoveAdsActivity.createIntent(application, "theme_center")
                .putExtra(RemoveAdsActivity.NEXT_INTENT_EXTRA, next);
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class, intent).setup().get();

        // The screen must have finished during setup and must have started the intent it received
        // under NEXT_INTENT_EXTRA.
        assertTrue(activity.isFinishing());
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsLinkOpensThePrivacyPageShippedWithTheApp() throws Exception {
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class,
                RemoveAdsActivity.createIntent(application, "theme_center")).setup().get();
        TextView links = (TextView) activity.findViewById(R.id.privacy_policy_and_terms_of_use);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The second clickable span in the text is the terms-of-use link; the first span is not
        // exercised here.
        spans[1].onClick(links);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());

        TermsOfUseActivity page = Robolectric.buildActivity(TermsOfUseActivity.class, terms).setup().get();
        String url = application.getString(R.string.privacy_url);
        // The terms page and the terms-of-service page must both load the same URL, taken from the
        // privacy_url string.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        TermsOfServiceActivity service = Robolectric.buildActivity(TermsOfServiceActivity.class).setup().get();
        assertEquals(url, shadowOf((WebView) service.findViewById(R.id.webView)).getLastLoadedUrl());

        // Strips the asset-URL prefix to get the asset path; reading at least one byte proves the
        // page is packaged and not empty.
        try (InputStream in = application.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(in.read() != -1);
        }
    }
}
