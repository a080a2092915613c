/*
 * Wraps the system UserManager, fetched from the application context, to badge item labels by
 * user.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.UserManager;

/**
 * The device's users, as the launcher labels items for them.
 */
public class UserManagerCompat {

    private final UserManager userManager;

    private UserManagerCompat(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UserManagerCompat getInstance(Context context) {
        // A new wrapper on every call; taking the application context keeps a passed activity from
        // being held.
        return new UserManagerCompat(context.getApplicationContext());
    }

    /** The label as the system marks it for a work profile's user; the owner's stays plain. */
    public CharSequence getBadgedLabelForUser(CharSequence label, UserHandleCompat user) {
        // A null user returns the label unchanged.
        return user == null ? label : userManager.getBadgedLabelForUser(label, user.getUser());
    }
}
