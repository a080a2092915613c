/*
 * A single process-wide instance that remembers the current Launcher activity and switches its
 * workspace to the APPS_AND_FOLDER state on request.
 */
package com.ixvonix.lib;

import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;

import java.lang.ref.WeakReference;

/**
 * Opens the apps drawer (the workspace's apps-and-folder pager) of the launcher on screen.
 */
public class AppsDrawerController {
    private static final AppsDrawerController INSTANCE = new AppsDrawerController();

    /**
     * Weak so the singleton never keeps a destroyed activity alive; it starts empty, so open
     * before setLauncher does nothing.
     */
    private WeakReference<Launcher> launcherRef = new WeakReference<>(null);

    public static AppsDrawerController getInstance() {
        return INSTANCE;
    }

    public void setLauncher(Launcher launcher) {
        launcherRef = new WeakReference<>(launcher);
    }

    public void open() {
        Launcher launcher = launcherRef.get();
        if (launcher != null && !launcher.isFinishing()) {
            launcher.getWorkspace().setState(Workspace.State.APPS_AND_FOLDER);
        }
    }

    /** The first boost's set-as-default window closed: the drawer it came over opens. */
    public void onFirstBoostGuideDismissed() {
        open();
    }
}
