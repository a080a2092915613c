/*
 * Tries the candidates in list order and returns the first that resolves. An empty list, or none
 * installed, gives null.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Picks, from a list of known activities, the first one installed on this device.
 */
public class ComponentResolver {

    @Nullable
    public static ComponentName findInstalledComponent(Context context, List<ComponentName> components) {
        PackageManager pm = context.getPackageManager();
        for (ComponentName component : components) {
            try {
                // A missing activity throws NameNotFoundException, and that is what moves the loop
                // on to the next candidate.
                pm.getActivityInfo(component, 0);
                return component;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }
}
