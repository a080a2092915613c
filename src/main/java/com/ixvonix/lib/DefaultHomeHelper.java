/*
 * Sends the user to the system screen for choosing the default home app, pointed at this launcher,
 * and on success shows a guide dialog and logs an event. openDefaultHomeSettings calls
 * launchPreferredSettings. That method first tries launchPreferredHomeSettings with an explicit
 * settings activity and its extras. If that throws, it falls back to startPreferredSettings with a
 * generic action. Only the first path's result code leads to the dialog and the tracking call.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.launcher3.launchscreen.setasdefault.huawei.ScrollAppListView;
import com.android.settings.applications.PreferredSettingsUtils;
import com.test.launcher.vn.R;

public class DefaultHomeHelper {
    public static void openDefaultHomeSettings(@NonNull Context ctx, String tag) {
        AppContextHolder3.setAppContext(ctx.getApplicationContext());
        int status = launchPreferredSettings(ctx.getApplicationContext());
        // Status 1 means the explicit preferred-home screen was started. On 2 (fallback screen) or
        // -1 (nothing could be started), no dialog is shown and no event is tracked.
        if (status == 1) {
            showGuideDialog(ctx, tag);
            EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
            // The "from" parameter is added only for a non-empty tag, so a null or "" tag logs the
            // event without it.
            if (!TextUtils.isEmpty(tag)) {
                params.put("from", tag);
            }
            LauncherTracker.trackEvent(ctx, "SystemLauncherSettingHuawei", "", "enter", params);
        }
    }

    /**
     * Returns 1 when the explicit settings activity was started, 2 when only the generic fallback
     * action could be started, and -1 when both attempts threw. Any exception, including a failed
     * activity start, moves on to the next attempt.
     */
    private static int launchPreferredSettings(@NonNull Context ctx) {
        try {
            launchPreferredHomeSettings(ctx);
            return 1;
        } catch (Exception e) {
            try {
                startPreferredSettings(ctx);
                return 2;
            } catch (Exception e1) {
                return -1;
            }
        }
    }

    private static void startPreferredSettings(@NonNull Context ctx) {
        final Intent preferredIntent = new Intent("com.android.settings.PREFERRED_SETTINGS");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if(!(ctx instanceof Activity)) {
            preferredIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(preferredIntent);
    }

    /**
     * Builds the home intent and filter that the settings screen is to configure, then hands them
     * over as extras addressed to an explicit settings activity.
     */
    private static void launchPreferredHomeSettings(@NonNull Context ctx) {
        final String PREFERRED_HOME = "com.android.settings.applications.PreferredSettings";

        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        Intent homeIntent = new Intent(homeFilter.getAction(0));
        // The filter was just given exactly one category, so this check always passes here; it
        // copies that category into the home intent.
        if (homeFilter.countCategories() > 0 && !TextUtils.isEmpty(homeFilter.getCategory(0))) {
            homeIntent.addCategory(homeFilter.getCategory(0));
        }
        // build configuration of the intent
        final Intent preferredHomeIntent = new Intent();
        // NEW_TASK is set unconditionally because the intent is started from the application
        // context below, not from an Activity.
        preferredHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        preferredHomeIntent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity");
        preferredHomeIntent.putExtra("preferred_app_intent", homeIntent);
        preferredHomeIntent.putExtra("preferred_app_intent_filter", homeFilter);
        preferredHomeIntent.putExtra("preferred_app_label", ctx.getString(R.string.pref_huawei_title));
        preferredHomeIntent.putExtra("preferred_app_package_name",
                "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher");
        preferredHomeIntent.putExtra("preferred_app_class_name", "com.android.launcher3.Launcher");
        preferredHomeIntent.putExtra("is_user_confirmed", true);
        // On N and later the same values are also put into a Bundle passed as fragment arguments.
        // The top-level extras set above stay in place for every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Bundle args = new Bundle();
            args.putParcelable("preferred_app_intent", homeIntent);
            args.putParcelable("preferred_app_intent_filter", homeFilter);
            args.putString("preferred_app_label", ctx.getString(R.string.pref_huawei_title));
            args.putSerializable("preferred_app_type", PreferredSettingsUtils.PreferredApplication.PREFERRED_HOME);
            args.putString("preferred_app_package_name",
                    "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher");
            args.putString("preferred_app_class_name", "com.android.launcher3.Launcher");
            args.putBoolean("is_user_confirmed", true);
            // fragment extras so the settings screen opens the preferred settings fragment
            preferredHomeIntent.putExtra(":settings:show_fragment_args", args);
            preferredHomeIntent.putExtra(":settings:show_fragment", PREFERRED_HOME);
            preferredHomeIntent.putExtra("preferred_app_type", PreferredSettingsUtils.PreferredApplication.PREFERRED_HOME);
            preferredHomeIntent.putExtra(":settings:show_fragment_title", ctx.getString(R.string.pref_huawei_title));
        }
        // check the intent can be resolved, if resolved, launch it.
        if (ctx.getPackageManager().queryIntentActivities(preferredHomeIntent, 0).size() != 0) {
            ctx.getApplicationContext().startActivity(preferredHomeIntent);
        } else {
            // Thrown rather than returned, so launchPreferredSettings falls through to
            // startPreferredSettings.
            throw new RuntimeException("Settings$PreferredSettingsActivity not found");
        }
    }

    /**
     * The caller's tag is handed to the dialog as well as to the tracking event in
     * openDefaultHomeSettings.
     */
    private static void showGuideDialog(Context ctx, String tag) {
        new ScrollAppListView.Builder(ctx)
                .setMessageRes(R.string.guide_permission_content)
                .setFirstAppIconRes(R.mipmap.ic_launcher_home)
                .setFirstNameRes(com.obtetix.lib.cw.R.string.app_name)
                .setButtonRes(R.string.guide_permission_button)
                .setExtraIntB(R.string.circle_float_window_tip_title)
                .setRepeatCount(2)
                .setExtraIntA(R.drawable.update_dialog_close_press)
                .setTag(tag)
                .show();
    }
}
