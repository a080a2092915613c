/*
 * Names what an item's badge icon is loaded from: its activity, or else its package, along with
 * its user id.
 */
package com.ixvonix.lib;

import android.content.ComponentName;

/**
 * An item whose icon is drawn with the icon of its app as a badge: the app's activity, or with no
 * activity its package, and the user it belongs to.
 */
public interface IconItem {
    ComponentName getComponentName();

    String getPackageName();

    int getUserId();
}
