package com.android.launcher3.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.BoostActivityChooser;
import com.ixvonix.lib.LauncherTracker;
import com.obtetix.lib.mc.activities.MCBatteryActivity;
import com.obtetix.lib.mc.activities.MCBatteryResultActivity;
import com.obtetix.lib.mc.activities.MCCleanerActivity;
import com.obtetix.lib.mc.activities.MCCoolerActivity;
import com.obtetix.lib.mc.activities.MCCoolerResultActivity;

public final class PromptToNotifyCleanerReceiver extends BroadcastReceiver {
    @NonNull
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    public static final Companion companion = new Companion(null);

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        int requestCode = intent.getIntExtra("extra_request_code", -1);
        if (requestCode >= 0) {
            Intent intent2;
            switch (requestCode) {
                case 102:
                    intent2 = new Intent(MCCleanerActivity.createIntent(context));
                    intent2.addFlags(268435456);
                    context.startActivity(intent2);
                    LauncherTracker.trackEvent(context, "prompt_cleaner_notification", "prompt_junk_cleaner", "click", null);
                    break;
                case 103:
                    intent2 = BoostActivityChooser.needsFallback(context) ? new BaseActivity.IntentBuilder(MCCoolerResultActivity.class).setSilenceMode(true).build(context, null) : new Intent(MCCoolerActivity.createIntent(context));
                    intent2.addFlags(268435456);
                    context.startActivity(intent2);
                    LauncherTracker.trackEvent(context, "prompt_cleaner_notification", "prompt_cpu_cooler", "click", null);
                    break;
                case 104:
                    intent2 = BoostActivityChooser.needsFallback(context) ? new BaseActivity.IntentBuilder(MCBatteryResultActivity.class).setSilenceMode(true).build(context, null) : new Intent(MCBatteryActivity.createIntent(context));
                    intent2.addFlags(268435456);
                    context.startActivity(intent2);
                    LauncherTracker.trackEvent(context, "prompt_cleaner_notification", "prompt_battery", "click", null);
                    break;
                default:
                    return;
            }
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/android/launcher3/util/PromptToNotifyCleanerReceiver$Companion;", "", "()V", "EXTRA_REQUEST_CODE", "", "Example_Launcher_Android_Alpha_Release_PerCommit_exampleColorPhoneLauncherFormalVerRelease"})
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
