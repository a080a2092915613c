/*
 * Finds which of three family apps an item starts by the package of its target component.
 */
package com.ixvonix.lib;

import android.content.ComponentName;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The maker's family of apps that the launcher offers as preset shortcuts (ShortcutInfo's cleaner,
 * Hi Locker and Hi Font): AppCategoryManager puts them in the family folder itself.
 */
public enum FamilyWidgetItem {
    CLEANER(ShortcutInfo.CLEANER_PACKAGE),
    HI_LOCKER(ShortcutInfo.HILOCKER_PACKAGE),
    HI_FONT(ShortcutInfo.FONT_PACKAGE);

    @NonNull
    private final String packageName;

    FamilyWidgetItem(@NonNull String packageName) {
        this.packageName = packageName;
    }

    /** The family app the item starts, or null. */
    @Nullable
    public static FamilyWidgetItem fromItemInfo(@NonNull ItemInfo info) {
        // An item with no target component matches no family app.
        ComponentName component = info.getTargetComponent();
        if (component != null) {
            // Constants are checked in declaration order with an exact, case-sensitive package
            // compare, and the first match is returned.
            for (FamilyWidgetItem item : values()) {
                if (item.packageName.equals(component.getPackageName())) {
                    return item;
                }
            }
        }
        return null;
    }
}
