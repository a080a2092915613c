/*
 * Supplies a NotificationCleanerFragment with one fixed key string, used as both its title and its
 * message.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

public class CleanerActiveSetting extends NotificationCleanerFragment {
    @Override
    @NonNull
    public String getTitle() {
        return getMessage();
    }

    @Override
    @NonNull
    public String getMessage() {
        return "notification_cleaner_active";
    }
}
