package com.android.launcher3.kikawidget;

import android.support.annotation.Nullable;
import kotlin.Metadata;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostActivityChooser;
import com.obtetix.lib.mc.activities.MCBatteryActivity;
import com.obtetix.lib.mc.activities.MCBatteryResultActivity;

import java.util.HashMap;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014\u00a8\u0006\u0007", d2 = {"Lcom/android/launcher3/kikawidget/AliasBatteryActivity;", "Landroid/support/v7/app/AppCompatActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "Sample_Launcher_Android_Alpha_Release_PerCommit_sampleColorPhoneLauncherFormalVerRelease"})
public final class AliasBatteryActivity extends AppCompatActivity
{
    public AliasBatteryActivity()
    {
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        // Pick the battery screen to open, then launch it with its ad slots and close this alias.
        Class activityClass = BoostActivityChooser.chooseClass(this, MCBatteryActivity.class, MCBatteryResultActivity.class);
        startActivity((new BaseActivity.IntentBuilder(activityClass)).setProcessingAd("YOUR_PROCESSING_AD_UNIT_ID", "battery_widget_processing_ad").setDoneAd("YOUR_DONE_AD_UNIT_ID", "battery_widget_done_ad").build(this, null));
        finish();
    }

    public View findCachedView(int i)
    {
        if(_$_findViewCache == null)
        {
            _$_findViewCache = new HashMap();
        }
        View obj = (View)_$_findViewCache.get(Integer.valueOf(i));
        View view = obj;
        if(obj == null)
        {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void clearViewCache()
    {
        if(_$_findViewCache != null)
        {
            _$_findViewCache.clear();
        }
    }

    private HashMap _$_findViewCache;
}
