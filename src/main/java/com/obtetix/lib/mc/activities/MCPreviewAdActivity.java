/*
 * Shows an ad whose id arrives in an intent built by createIntent. The placement, style and
 * intercept listener are all taken from LibConfig2. onCreate stores the id before calling
 * super.onCreate, so getAdId already returns it to any base-class code that runs during that call.
 */
package com.obtetix.lib.mc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvonix.lib.BaseAdActivity;
import com.ixvonix.lib.LibConfig2;

public class MCPreviewAdActivity extends BaseAdActivity {
    private static final String EXTRA_AD_ID = "EXTRA_AD_ID";
    private String adId = null;

    public static Intent createIntent(@NonNull Context context, @NonNull String adId) {
        Intent intent = new Intent(context, MCPreviewAdActivity.class);
        intent.putExtra(EXTRA_AD_ID, adId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is absent or when the activity is started without an
            // intent.
            adId = intent.getStringExtra(EXTRA_AD_ID);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getAdId() {
        return adId;
    }

    @Override
    protected String getAdPlacement() {
        return LibConfig2.getChannelName();
    }

    @Override
    protected int getAdStyle() {
        return LibConfig2.getVersionCode();
    }

    @Override
    protected boolean onAdIntercept(Intent intent) {
        // Returns true only when a listener is registered and reports that it handled the intent.
        // Otherwise it returns false.
        BaseAdActivity.AdListener listener = LibConfig2.getCallbackListener();
        if (listener != null && listener.handleIntent(intent)) {
            return true;
        }
        return false;
    }
}
