/*
 * Declares the model calls the app's own widgets make: placing and storing new workspace items
 * with a success or failure callback, reading icon badge data, and reaching the launcher the model
 * binds to.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.android.launcher3.Launcher;

import java.util.ArrayList;

/**
 * The launcher's model as the app's own widgets reach it: it places new items on the workspace,
 * stores them and hands them to the attached launcher (its callbacks).
 */
public interface LauncherModel {

    /** Told whether the items were added. */
    interface EditWorkspaceItemsCallback {
        void onSuccess();

        void onFail(Throwable error);
    }

    /**
     * Accepts a list of any ItemInfo subtype, so shortcuts and the app's own widget items can be
     * passed as they are.
     */
    void addAndBindWorkspaceItems(Context context, ArrayList<? extends ItemInfo> items,
            EditWorkspaceItemsCallback callback);

    /** The badges shown on the icons of the app's own screens. */
    IconBadgeHelper getBadgeData();

    /** The launcher the model binds to, or null when none is running. */
    Launcher getCallbacks();
}
