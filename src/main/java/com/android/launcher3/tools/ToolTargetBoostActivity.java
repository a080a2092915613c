package com.android.launcher3.tools;

import android.support.annotation.Nullable;
import kotlin.Metadata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.launcher3.Launcher;
import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostStats;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.BoostActivityChooser;

import java.util.HashMap;

@Metadata(
   k = 1,
   mv = {1, 1, 10},
   bv = {1, 0, 2},
   d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014\u00a8\u0006\u0007",
   d2 = {"Lcom/android/launcher3/tools/ToolTargetBoostActivity;", "Landroid/support/v7/app/AppCompatActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "Demo_Launcher_Android_Alpha_Release_PerCommit_demoColorPhoneLauncherFormalVerRelease"}
)
public final class ToolTargetBoostActivity extends AppCompatActivity {
   private HashMap viewCache;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Context context = (Context)this;
      Intent nextIntent = Launcher.getLaunchIntent(context, Launcher.LaunchSource.SPLASH);
      Class activityClass = BoostActivityChooser.getActivityClass(context, BoostStats.isRecentlyBoosted(context));
      BaseActivity.IntentBuilder builder = new BaseActivity.IntentBuilder(activityClass);
      String adUnitId = "YOUR_BOOST_PROCESSING_AD_UNIT_ID";
      builder = builder.setProcessingAd(adUnitId, "boost_notification_processing_ad");
      adUnitId = "YOUR_BOOST_DONE_AD_UNIT_ID";
      builder = builder.setDoneAd(adUnitId, "boost_notification_done_ad").setNextIntent(nextIntent);
      boolean silent = BoostActivityChooser.needsFallback(context);
      Intent intent = builder.setSilenceMode(silent).build(context);
      this.startActivity(intent);
      LauncherTracker.trackEvent(context, "tool_notification", "boost", "click", null);
      this.finish();
   }

   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }
}
