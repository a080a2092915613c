/*
 * Base for launcher activities that sends page and category analytics events across the activity
 * lifecycle, logs system back and home-key presses, and can own a BillingManager for purchases.
 * Subclasses supply getCategory and getSubPage. They opt into billing with shouldInitTracker and
 * getPageState, and add event parameters through getExtraParams. The page name comes from a
 * PageName annotation on the subclass. A LaunchIntentBuilder puts a start_from extra on the
 * intent, which onResume reports as the from parameter.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity3 extends AppCompatActivity {
    public static final String EXTRA_START_FROM = "start_from";
    protected static final String REASON_HOME_KEY = "homekey";
    protected static final String EXTRA_REASON = "reason";
    private String pageName;
    @Nullable
    public BillingManager tracker = null;
    @Nullable
    public String pendingEvent = null;
    private final BroadcastReceiver homeKeyReceiver = new HomeKeyReceiver();

    static {
        // Lets AppCompat inflate vector drawables from resources; this runs once, when the class
        // is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * getPageName reads this at runtime, hence RUNTIME retention and a TYPE target.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName {
        String value();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTracker();
        LauncherApplication.reportPage(getPageName());
    }

    /**
     * shouldInitTracker returns false by default, so a subclass gets no billing manager unless it
     * overrides it. When DeviceCapabilities.requiresMainThreadPost() is true, the manager is built
     * later on the worker handler, and never if that handler is null.
     */
    private void initTracker() {
        if (shouldInitTracker()) {
            if (DeviceCapabilities.requiresMainThreadPost()) {
                Handler handler = LauncherApplication.getWorkerHandler();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tracker = new BillingManager(BaseActivity3.this,
                                    SkuRegistry.getSubscriptionSkus(), SkuRegistry.getPermanentSkus());
                        }
                    });
                }
            } else {
                tracker = new BillingManager(this, SkuRegistry.getSubscriptionSkus(), SkuRegistry.getPermanentSkus());
            }
        }
    }

    /**
     * Ignored when no billing manager exists. Otherwise it remembers productId in pendingEvent and
     * asks the manager to consume that purchase.
     */
    public void trackEvent(@NonNull String productId, @NonNull String args) {
        if (tracker != null) {
            this.pendingEvent = productId;
            tracker.consumePurchase(productId, args);
        }
    }

    /**
     * Cached after the first call. Classes without PageName get "page".
     */
    @NonNull
    protected String getPageName() {
        if (pageName != null) {
            return pageName;
        }
        PageName annotation = getClass().getAnnotation(PageName.class);
        if (annotation != null) {
            pageName = annotation.value();
        } else {
            pageName = "page";
        }
        return pageName;
    }

    @Override
    public void onBackPressed() {
        handleBackPressed(true);
    }

    /**
     * Passing false goes back without logging the back-press events.
     */
    public void handleBackPressed(boolean reportBack) {
        super.onBackPressed();
        if (reportBack) {
            reportBackPressed();
        }
    }

    public void reportBackPressed() {
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getPageName(), "", getPageName() + "_activity_back_pressed", null);
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "btn_system_back", "click", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page listener is attached on each resume and detached in onPause, so purchase
        // callbacks reach only a resumed page.
        BillingManager.PurchaseListener pageState = getPageState();
        if (tracker != null && pageState != null) {
            tracker.addListener(pageState);
            if (this.pendingEvent != null) {
                this.tracker.refreshPurchases();
            }
        }

        // Registered here and unregistered first thing in onPause, which keeps the calls paired,
        // since unregistering a receiver that was never registered throws.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);

        LauncherApplication.reportPage(getPageName());
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getPageName(), "", getPageName() + "_activity_enter", null);
        EventParams.ParamsBuilder paramsBuilder = new EventParams.ParamsBuilder();
        Intent intent = getIntent();
        // A from parameter is added only when the start_from extra is non-empty; the entries from
        // getExtraParams are added after it.
        if (intent != null && intent.hasExtra(EXTRA_START_FROM) &&
                !TextUtils.isEmpty(intent.getStringExtra(EXTRA_START_FROM))) {
            paramsBuilder.put("from", intent.getStringExtra(EXTRA_START_FROM));
        }
        HashMap<String, String> params = getExtraParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                paramsBuilder.put(param.getKey(), param.getValue());
            }
        }
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "", "enter", paramsBuilder);
    }
    public abstract
    @NonNull
    String getCategory();


    @Nullable
    public abstract String getSubPage();

    @Override
    protected void onPause() {
        unregisterReceiver(homeKeyReceiver);
        if (tracker != null && getPageState() != null) {
            tracker.removeListener(getPageState());
        }
        super.onPause();
        // A finishing activity skips the pause events, because finish() logs its own finish
        // events.
        if (!isFinishing()) {
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), getPageName(), "", getPageName() + "_activity_pause", null);
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "", "pause", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseTracker();
    }

    /**
     * Nulls the field after dispose, so the call from onDestroy after finish() does nothing.
     */
    protected void releaseTracker() {
        if (tracker != null) {
            tracker.dispose();
            tracker = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        releaseTracker();
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getPageName(), "", getPageName() + "_activity_finish", null);
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "", "finish", null);
    }

    protected boolean shouldInitTracker() {
        return false;
    }

    @Nullable
    protected BillingManager.PurchaseListener getPageState() {
        return null;
    }

    @Nullable
    protected HashMap<String, String> getExtraParams() {
        return null;
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra, and only the homekey reason is handled.
     * Besides logging, it stores btn_system_home under sp_set_as_default_launcher_by.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(EXTRA_REASON);
            if (REASON_HOME_KEY.equals(reason)) {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), getPageName(), "", getPageName() + "_btn_click_home_key", null);
                EventParams.ParamsBuilder builder = new EventParams.ParamsBuilder();
                if (!TextUtils.isEmpty(getSubPage())) {
                    builder.put("subPage", getSubPage());
                }
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(),
                        "btn_system_home", "click", builder);
                SharedPreferences pref = PreferenceHelper.getPreferences(LauncherApplication.getInstance());
                if (pref != null) {
                    pref.edit().putString("sp_set_as_default_launcher_by", "btn_system_home").apply();
                }
            }
        }
    }

    public static abstract class LaunchIntentBuilder {
        private String startFrom = null;

        public abstract Intent createIntent(Context context);

        public LaunchIntentBuilder setStartFrom(String startFrom) {
            this.startFrom = startFrom;
            return this;
        }

        /**
         * Starting an activity from a context that is not an Activity requires
         * FLAG_ACTIVITY_NEW_TASK, so the flag is added for every other context type.
         */
        protected void applyExtras(@NonNull Context context, @NonNull Intent intent) {
            if (!TextUtils.isEmpty(startFrom)) {
                intent.putExtra(EXTRA_START_FROM, startFrom);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }
}
