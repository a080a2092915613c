package com.android.launcher3.kikawidget;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostActivityChooser;
import com.obtetix.lib.mc.activities.MCCoolerActivity;
import com.obtetix.lib.mc.activities.MCCoolerResultActivity;

/**
 * The CPU cooler's desktop icon: opens the cooler, or its result when the device gives no usage
 * access, with its ad slots.
 */
public final class AliasCPUCoolerActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        Class activityClass = BoostActivityChooser.chooseClass(this, MCCoolerActivity.class, MCCoolerResultActivity.class);
        startActivity((new BaseActivity.IntentBuilder(activityClass)).setProcessingAd("YOUR_PROCESSING_AD_UNIT_ID", "cpu_cooler_widget_processing_ad").setDoneAd("YOUR_DONE_AD_UNIT_ID", "cpu_cooler_widget_done_ad").build(this, null));
        finish();
    }
}
