/*
 * Supplies a BlockedNotificationFragment with one fixed key string, used as both its title and its
 * summary.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

public class BlockContentsSetting extends BlockedNotificationFragment {
    @Override
    @NonNull
    public String getTitle() {
        return getSummary();
    }

    @Override
    @NonNull
    public String getSummary() {
        return "notification_cleaner_block_contents";
    }
}
