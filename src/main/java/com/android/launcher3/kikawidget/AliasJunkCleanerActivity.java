/*
 * Starts MCCleanerActivity from its home-screen icon, then finishes so no screen of its own
 * remains.
 */
package com.android.launcher3.kikawidget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixvonix.lib.BaseActivity;
import com.obtetix.lib.mc.activities.MCCleanerActivity;

/**
 * The junk cleaner's desktop icon: opens the cleaner with its ad slots and closes.
 */
public final class AliasJunkCleanerActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        // The builder attaches a processing ad and a done ad, each with its own key, before
        // building the intent.
        startActivity((new BaseActivity.IntentBuilder(MCCleanerActivity.class)).setProcessingAd("YOUR_PROCESSING_AD_UNIT_ID", "junk_cleaner_widget_processing_ad").setDoneAd("YOUR_DONE_AD_UNIT_ID", "junk_cleaner_widget_done_ad").build(this, null));
        finish();
    }
}
