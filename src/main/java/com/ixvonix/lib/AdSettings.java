/*
 * Gives the SDK the application context through one eagerly made instance; the context is read
 * from LibInitializer on every call, not stored here.
 */
package com.ixvonix.lib;

import android.content.Context;

/**
 * The OctopusX SDK's settings: the application context its requests run in.
 */
public class AdSettings {
    private static final AdSettings instance = new AdSettings();

    public static AdSettings getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return LibInitializer.getContext();
    }
}
