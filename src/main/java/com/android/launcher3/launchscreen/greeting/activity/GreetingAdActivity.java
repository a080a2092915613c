/*
 * Shows an ad screen for an ad id passed in the launching intent, and hands control back to the
 * greeting flow when the screen closes. newIntent stores the id as an extra, and onCreate reads it
 * back so getAdId can return it. When the screen closes, finish notifies and clears the greeting
 * manager's listeners, then asks it to show again. Only the application's ad listener, when one
 * exists, decides whether an intent passed to handleIntent is handled.
 */
package com.android.launcher3.launchscreen.greeting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.launcher3.LauncherApplication;
import com.ixvonix.lib.BaseAdActivity;
import com.ixvonix.lib.GreetingManager;

public class GreetingAdActivity extends BaseAdActivity {
    private static final String AD_ID_EXTRA_KEY = "EXTRA_AD_ID";

    @Nullable
    private String adId = null;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * activity, such as the application.
     */
    public static Intent newIntent(@NonNull final Context context, @NonNull final String adId) {
        Intent intent = new Intent(context, GreetingAdActivity.class);
        intent.putExtra(AD_ID_EXTRA_KEY, adId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            adId = intent.getStringExtra(AD_ID_EXTRA_KEY);
        }
        // The id is stored before super.onCreate, so adId is already set when the base class's
        // creation code runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        GreetingManager.getInstance().notifyAndClearListeners();
        GreetingManager.getInstance().show();
    }

    @Nullable
    @Override
    protected String getAdId() {
        return adId;
    }

    @Override
    protected boolean handleIntent(Intent intent) {
        LauncherApplication app = LauncherApplication.getInstance();
        // If there is no application instance or no listener, this returns false and the intent
        // counts as unhandled here.
        BaseAdActivity.AdListener al = app != null ? app.getAdListener() : null;
        return al != null && al.handleIntent(intent);
    }

    @NonNull
    @Override
    protected String getAdTitle() {
        return "";
    }

    @Override
    protected int getAdStyle() {
        return 0;
    }
}
