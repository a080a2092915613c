/*
 * A pass-through screen for the tools notification. It starts the lucky box through its launch
 * intent, records the click under tool_notification/lucky_box, and finishes in the same onCreate,
 * so it never stays behind.
 */
package com.android.launcher3.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.android.launcher3.luckybox.LuckyBoxActivity;
import com.ixvonix.lib.LauncherTracker;

/**
 * The tools notification's button for the lucky box: opens it and closes itself.
 */
public final class ToolTargetLuckyBoxActivity extends AppCompatActivity {

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = LuckyBoxActivity.Companion.getLaunchIntent(this);
      this.startActivity(intent);
      LauncherTracker.trackEvent(this, "tool_notification", "lucky_box", "click", null);
      this.finish();
   }
}
