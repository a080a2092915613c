/*
 * Subclasses each return one fixed number from getType, which the adapter switches on.
 */
package com.gallarel.applock.data.model;

/**
 * One row of the app lock lists. The type picks the row's layout in AppLockAdapter: 0 the
 * direction row, 1 a category title, 2 an app.
 */
public abstract class BaseItem {

    public abstract int getType();
}
