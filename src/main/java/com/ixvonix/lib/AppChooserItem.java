/*
 * A plain mutable holder with package-private fields and no behaviour of its own.
 */
package com.ixvonix.lib;

import com.android.launcher3.AppInfo;

/**
 * An app in the hide-apps chooser and whether it is ticked.
 */
class AppChooserItem {
    AppInfo appInfo;
    boolean checked;
}
