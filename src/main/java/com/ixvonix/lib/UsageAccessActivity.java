/*
 * Sends the user to the system usage-access settings screen when the app lacks the usage-stats
 * app-op, showing a guide window over it. When the user returns, it checks again: it shows a short
 * toast if access is still missing and calls onUsageAccessGranted otherwise.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * 用于获取使用状态权限（UsageStats）的页面
 * 在Android 5.0及以上版本，获取应用实际被使用的情况需要获取使用状态权限
 */

@SuppressWarnings("unused")
@BaseActivity.PageName(value = "page_cooler")
public class UsageAccessActivity extends BaseActivity {

  private static final int REQUEST_USAGE_ACCESS = 1101;

  /**
   * Does nothing below Lollipop or when access is already granted. Any exception from opening
   * settings or the guide window is dropped, so no result or toast follows.
   */
  protected void requestUsageAccess() {

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }

    if (hasUsageAccess()) {
      return;
    }

    try {
      Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
      startActivityForResult(intent, REQUEST_USAGE_ACCESS);
      GuideWindowLauncher.showGuideWindow(R.layout.mc_activity_guide_window);
    } catch (Exception ignored) {
    }
  }

  /**
   * Only MODE_ALLOWED counts as granted, so a default or ignored mode reads as missing; any
   * exception also yields false.
   */
  @TargetApi(19)
  private boolean hasUsageAccess() {

    try {
      AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
      int mode;
      mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
          android.os.Process.myUid(), getPackageName());
      return mode == AppOpsManager.MODE_ALLOWED;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    // Results for other request codes only reach the superclass.
    if (requestCode == REQUEST_USAGE_ACCESS) {
      if (!hasUsageAccess()) {
        Toast.makeText(this, R.string.mc_permission_lack, Toast.LENGTH_SHORT).show();
      } else {
        onUsageAccessGranted();
      }
    }
  }

  /**
   * Subclass hook; it runs only after a return from the settings screen with access confirmed.
   */
  protected void onUsageAccessGranted() {
  }
}
