/*
 * Wraps a platform UserHandle so items can be keyed by user, with equality, hashing and text all
 * taken from the wrapped handle.
 */
package com.ixvonix.lib;

import android.os.Process;
import android.os.UserHandle;

/**
 * The user (profile) an item belongs to.
 */
public class UserHandleCompat {

    /** Uids of one user span this many numbers. */
    private static final int PER_USER_RANGE = 100000;

    private final UserHandle user;

    private UserHandleCompat(UserHandle user) {
        this.user = user;
    }

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    public static UserHandleCompat fromUser(UserHandle user) {
        // A null handle gives a null wrapper rather than a wrapper around null.
        return user == null ? null : new UserHandleCompat(user);
    }

    /** The user of the given id (the user part of an app's uid). */
    public static UserHandleCompat fromId(int userId) {
        // The user id is turned into that user's first uid: user 10 becomes uid 1000000, which the
        // platform maps back to user 10.
        return new UserHandleCompat(UserHandle.getUserHandleForUid(userId * PER_USER_RANGE));
    }

    public UserHandle getUser() {
        return user;
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers of the same user are equal, and hashCode follows the handle, so wrappers
        // work as map and set keys.
        return o instanceof UserHandleCompat && user.equals(((UserHandleCompat) o).user);
    }

    @Override
    public int hashCode() {
        return user.hashCode();
    }

    @Override
    public String toString() {
        return user.toString();
    }
}
