/*
 * Keeps one shared set of launcher objects for the application. getInstance builds the icon cache,
 * device profile and icon profile together, and the app model is made on first use from the same
 * context, cache and profile.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.android.launcher3.LauncherApplication;

/**
 * What the launcher keeps for the running application: the icon cache, the grid and the app model.
 */
public class LauncherState {

    private static LauncherState instance;

    private final Context context;
    private final IconCache iconCache;
    private final DeviceProfile deviceProfile;
    private final IconProfile iconProfile;
    private AppChooserListener model;

    private LauncherState(Context context) {
        this.context = context;
        iconCache = IconCache.getInstance(context);
        deviceProfile = new DeviceProfile(context);
        // Built after the device profile, which it is given.
        iconProfile = new IconProfile(context, deviceProfile);
    }

    /** The state of the running application; a new application gets a new state. */
    public static synchronized LauncherState getInstance() {
        Context app = LauncherApplication.getInstance();
        // Compared by identity: when LauncherApplication reports a different application object, a
        // fresh state with new objects replaces the old one. The method is synchronized, so
        // threads calling at the same time share one instance.
        if (instance == null || instance.context != app) {
            instance = new LauncherState(app);
        }
        return instance;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public IconProfile getIconProfile() {
        return iconProfile;
    }

    /** The app model, made on first use. */
    public synchronized AppChooserListener getAppChooserListener() {
        if (model == null) {
            model = new AppChooserListener(context, iconCache, deviceProfile);
        }
        return model;
    }

    public LauncherModel getModel() {
        // Returns the same lazily made AppChooserListener, seen through the LauncherModel
        // interface.
        return getAppChooserListener();
    }
}
