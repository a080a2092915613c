/*
 * Starts the CPU cooler from its home-screen icon and finishes at once, leaving no screen of its
 * own.
 */
package com.android.launcher3.kikawidget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostActivityChooser;
import com.obtetix.lib.mc.activities.MCCoolerActivity;
import com.obtetix.lib.mc.activities.MCCoolerResultActivity;

/**
 * The CPU cooler's desktop icon: opens the cooler (its result straight away without usage access)
 * with its ad slots and closes.
 */
public final class AliasCPUCoolerActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        // BoostActivityChooser decides between the cooler activity and its result activity.
        Class activityClass = BoostActivityChooser.chooseClass(this, MCCoolerActivity.class, MCCoolerResultActivity.class);
        // Silence mode follows needsFallback. The builder also carries a processing ad and a done
        // ad, each with its own key.
        startActivity((new BaseActivity.IntentBuilder(activityClass)).setSilenceMode(BoostActivityChooser.needsFallback(this)).setProcessingAd("YOUR_PROCESSING_AD_UNIT_ID", "cpu_cooler_widget_processing_ad").setDoneAd("YOUR_DONE_AD_UNIT_ID", "cpu_cooler_widget_done_ad").build(this, null));
        finish();
    }
}
