package com.ixvonix.lib;

import android.os.Process;
import android.os.UserHandle;

/**
 * The user (profile) an item belongs to.
 */
public class UserHandleCompat {

    private final UserHandle user;

    private UserHandleCompat(UserHandle user) {
        this.user = user;
    }

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    public static UserHandleCompat fromUser(UserHandle user) {
        return user == null ? null : new UserHandleCompat(user);
    }

    public UserHandle getUser() {
        return user;
    }

    @Override
    public boolean equals(Object o) {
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
