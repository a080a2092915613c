/*
 * Routes named actions to listeners registered per package name, and records the package and
 * activity last passed to setCurrentState. registerCallback fills a static map that every dispatch
 * method reads: each one looks up the listener for the given package and calls one action method
 * on it. Packages with no registered listener are ignored.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class AppLockCallbacks {

    /**
     * Shared static map; registering again under the same package replaces the earlier listener.
     */
    private static Map<String, AdActionListener> callbacks = new HashMap<>();
    private static String currentPackage;
    public static String currentActivity;

    @Nullable
    private static AdActionListener getCallback(@Nullable String packageName) {
        // HashMap accepts a null key, so a null name yields null here unless something was stored
        // under null.
        return callbacks.get(packageName);
    }

    public static void registerCallback(@NonNull String packageName, @NonNull AdActionListener listener) {
        callbacks.put(packageName, listener);
    }

    /**
     * Both fields are overwritten together, so a null argument clears the stored value.
     */
    public static void setCurrentState(@Nullable String packageName, @Nullable String className) {
        currentPackage = packageName;
        currentActivity = className;
    }

    public static String getCurrentPackage() {
        return currentPackage;
    }

    /**
     * With no listener for the package, the call is a no-op, like the other dispatch methods.
     */
    public static void dispatchA(String packageName) {
        AdActionListener listener = getCallback(packageName);
        if (listener != null) {
            listener.onActionA();
        }
    }

    public static void dispatchB(String packageName) {
        AdActionListener listener = getCallback(packageName);
        if (listener != null) {
            listener.onActionB();
        }
    }

    /**
     * The argument is handed to the listener unchanged, and may be null.
     */
    public static void dispatchBWithArg(String packageName, String arg) {
        AdActionListener listener = getCallback(packageName);
        if (listener != null) {
            listener.onActionWithArg(arg);
        }
    }

    public static void dispatchC(String packageName) {
        AdActionListener listener = getCallback(packageName);
        if (listener != null) {
            listener.onActionC();
        }
    }

    public static void dispatchD(String packageName) {
        AdActionListener listener = getCallback(packageName);
        if (listener != null) {
            listener.onActionD();
        }
    }

    public static void dispatchE(String packageName) {
        AdActionListener listener = getCallback(packageName);
        if (listener != null) {
            listener.onActionE();
        }
    }

    public static void dispatchF(String packageName) {
        AdActionListener listener = getCallback(packageName);
        if (listener != null) {
            listener.onActionF();
        }
    }


}
