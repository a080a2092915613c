/*
 * A pass-through screen for the tools notification. It opens the theme store intent, records the
 * click under tool_notification/theme, and finishes in the same onCreate, so it never stays in the
 * back stack.
 */
package com.android.launcher3.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.android.launcher3.themes.ThemeCenterActivity;
import com.ixvonix.lib.LauncherTracker;

/**
 * The tools notification's button for the theme center: opens it and closes itself.
 */
public final class ToolTargetThemeActivity extends AppCompatActivity {

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = ThemeCenterActivity.createStoreIntent(this);
      this.startActivity(intent);
      LauncherTracker.trackEvent(this, "tool_notification", "theme", "click", null);
      this.finish();
   }
}
