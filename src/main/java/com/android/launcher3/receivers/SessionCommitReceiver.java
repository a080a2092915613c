package com.android.launcher3.receivers;

import android.support.annotation.Nullable;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.UserHandle;
import android.text.TextUtils;

import com.android.launcher3.InstallShortcutReceiver;
import com.ixvonix.lib.LauncherActivityInfoCompat;
import com.ixvonix.lib.PackageWatcher;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.UserHandleCompat;

import java.util.List;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0007\u0018\0 \t2\u00020\u0001:\u0001\tB\u0005\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\bH\u0016\u00a8\u0006\n", d2 = {"Lcom/android/launcher3/receivers/SessionCommitReceiver;", "Landroid/content/BroadcastReceiver;", "()V", "onReceive", "", "context", "Landroid/content/Context;", "intent", "Landroid/content/Intent;", "Companion", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
@TargetApi(26)
public final class SessionCommitReceiver
extends BroadcastReceiver {
    public static final Companion Companion = new Companion(null);

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        if (context == null || intent == null || !PreferenceHelper.enabled) {
            return;
        }
        PackageInstaller.SessionInfo sessionInfo = (PackageInstaller.SessionInfo)intent.getParcelableExtra("android.content.pm.extra.SESSION");
        UserHandle userHandle = (UserHandle)intent.getParcelableExtra("android.intent.extra.USER");
        Intrinsics.checkExpressionValueIsNotNull((Object)sessionInfo, "info");
        // install reason 4: installed by the user
        if (!TextUtils.isEmpty((CharSequence)sessionInfo.getAppPackageName()) && sessionInfo.getInstallReason() == 4) {
            Companion companion = Companion;
            String string = sessionInfo.getAppPackageName();
            UserHandleCompat userHandleCompat = UserHandleCompat.fromUser(userHandle);
            Intrinsics.checkExpressionValueIsNotNull((Object)userHandleCompat, "UserHandleCompat.fromUser(user)");
            companion.queueAppIconAddition(context, string, userHandleCompat);
        }
    }

    @Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J \u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\n\u00a8\u0006\u000b", d2 = {"Lcom/android/launcher3/receivers/SessionCommitReceiver$Companion;", "", "()V", "queueAppIconAddition", "", "context", "Landroid/content/Context;", "packageName", "", "user", "Lcom/android/launcher3/compat/UserHandleCompat;", "Kika_Launcher_Android_Alpha_Release_PerCommit_kikaColorPhoneLauncherFormalVerRelease"})
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void queueAppIconAddition(@NotNull Context context, @Nullable String string, @NotNull UserHandleCompat userHandleCompat) {
            Intrinsics.checkParameterIsNotNull((Object)context, "context");
            Intrinsics.checkParameterIsNotNull((Object)userHandleCompat, "user");
            if (TextUtils.isEmpty((CharSequence)string)) {
                return;
            }
            List<LauncherActivityInfoCompat> list = PackageWatcher.getInstance(context).getActivityList(string, userHandleCompat);
            if (list == null || list.isEmpty()) {
                return;
            }
            InstallShortcutReceiver.queueShortcut(list.get(0), context);
        }
    }

}
