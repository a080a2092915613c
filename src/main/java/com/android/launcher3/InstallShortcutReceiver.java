/*
 * Queues newly installed activities and hands them to the app model as AppInfo items once the
 * model reports that it is loaded. queueShortcut may be called from any thread, because it posts
 * both the add and the load check to the main looper. When the model is not loaded yet, the
 * entries wait in PENDING until flushInstallQueue is called.
 */
package com.android.launcher3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.LauncherActivityInfoCompat;
import com.ixvonix.lib.LauncherState;

import java.util.ArrayList;

/**
 * Puts the icons of newly installed apps on the workspace: at once when the app model is loaded,
 * else when it loads.
 */
public class InstallShortcutReceiver {
    private static final ArrayList<LauncherActivityInfoCompat> PENDING = new ArrayList<>();

    public static void queueShortcut(final LauncherActivityInfoCompat info, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PENDING.add(info);
                AppChooserListener model = LauncherState.getInstance().getAppChooserListener();
                if (model.isLoaded()) {
                    flushInstallQueue(model);
                }
            }
        });
    }

    /** Adds the queued apps to the loaded model, which places them on the workspace. */
    public static void flushInstallQueue(AppChooserListener model) {
        LauncherState state = LauncherState.getInstance();
        for (LauncherActivityInfoCompat info : PENDING) {
            model.addApp(new AppInfo(LauncherApplication.getInstance(), info, info.getUser(), state.getIconCache()));
        }
        // Cleared after the loop, so each flush hands over the whole queue at once.
        PENDING.clear();
    }
}
