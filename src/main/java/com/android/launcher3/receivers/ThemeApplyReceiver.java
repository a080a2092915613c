/*
 * Routes four theme-related broadcast actions to ThemeManager2 and the launcher activity. A full
 * apply reads the theme package from the extras and applies it. It opens the launcher only if the
 * package name was present. The apply-only action does the same without navigation. The
 * wallpaper-complete action forwards its boolean result to refreshAfterApply. The go-to-launcher
 * action opens the launcher with no theme work. Unknown actions and a null intent are ignored.
 */
package com.android.launcher3.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.launcher3.Launcher;
import com.ixvonix.lib.Logger;
import com.ixvonix.lib.ThemeManager2;

public class ThemeApplyReceiver extends BroadcastReceiver {

    private static final String TAG = ThemeApplyReceiver.class.getSimpleName();

    public static final String ACTION_APPLY_THEME = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.action.APPLY_THEME";
    public static final String ACTION_APPLY_THEME_ONLY = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.action.APPLY_THEME_ONLY";
    public static final String ACTION_SET_WALLPAPER_COMPLETE = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.action.SET_WALLPAPER_COMPLETE";
    public static final String ACTION_GO_TO_LAUNCHER_AFTER_THEME_APPLIED = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.action_GO_TO_LAUNCHER_AFTER_THEME_APPLIED";

    public static final String EXTRA_THEME_PACKAGE_NAME = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.extra.THEME_PACKAGE_NAME";
    public static final String EXTRA_SET_WALLPAPER_RESULT = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher.extra.SET_WALLPAPER_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.log(TAG, "ThemeApplyReceiver.onReceive: " + action);
        // With an empty package extra, applyThemeFromIntent returns false and the launcher is not
        // started. With a non-empty one, the theme is applied first and then the launcher opens.
        if (ACTION_APPLY_THEME.equals(action)) {
            if (applyThemeFromIntent(intent)) {
                goToLauncher(context);
            }
        } else if (ACTION_SET_WALLPAPER_COMPLETE.equals(action)) {
            // A missing result extra is read as false, so refreshAfterApply receives false.
            final boolean result = intent.getBooleanExtra(EXTRA_SET_WALLPAPER_RESULT, false);
            ThemeManager2.getInstance().refreshAfterApply(result);
        } else if (ACTION_APPLY_THEME_ONLY.equals(action)) {
            // The returned boolean is unused here, because this action never navigates.
            applyThemeFromIntent(intent);
        } else if (ACTION_GO_TO_LAUNCHER_AFTER_THEME_APPLIED.equals(action)) {
            goToLauncher(context);
        }
    }

    /**
     * Returns whether applyTheme was called, which the full-apply path uses to decide on
     * navigation. True only means the name was non-empty, not that applying succeeded.
     */
    private boolean applyThemeFromIntent(@NonNull Intent intent) {
        String themePkgName = intent.getStringExtra(EXTRA_THEME_PACKAGE_NAME);
        Logger.log(TAG, "Theme applied: " + themePkgName);
        if (TextUtils.isEmpty(themePkgName)) {
            Logger.warn(TAG, "Empty theme package name.");
            return false;
        }
        // The same package name is passed as both arguments.
        ThemeManager2.getInstance().applyTheme(themePkgName, themePkgName);
        return true;
    }

    private void goToLauncher(@NonNull Context context) {
        // Both the full-apply path and the go-to-launcher action share this launch, tagged with
        // the APPLY_THEME source.
        context.startActivity(Launcher.getLaunchIntent(context, Launcher.LaunchSource.APPLY_THEME));
    }

}
