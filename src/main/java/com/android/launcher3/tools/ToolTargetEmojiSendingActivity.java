/*
 * A pass-through screen for the tools notification. It starts the emoji screen, records the click
 * under tool_notification/emoji, and finishes in the same onCreate, so it never stays in the back
 * stack.
 */
package com.android.launcher3.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.android.launcher3.emoji.EmojiSendingActivity;
import com.ixvonix.lib.LauncherTracker;

/**
 * The tools notification's button for the emoji screen: opens it and closes itself.
 */
public final class ToolTargetEmojiSendingActivity extends AppCompatActivity {

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = new Intent(this, EmojiSendingActivity.class);
      this.startActivity(intent);
      LauncherTracker.trackEvent(this, "tool_notification", "emoji", "click", null);
      this.finish();
   }
}
