/*
 * One app row in the app lock lists. Icon, name and package are fixed at construction. selected
 * starts false and is flipped in place as the user picks the app. getType returns 2, so the
 * adapter draws it as an app row.
 */
package com.gallarel.applock.data.model;

import android.graphics.drawable.Drawable;

/**
 * An app row; selected means the app is (to be) locked.
 */
public class AppItem extends BaseItem {

    private final Drawable appIcon;
    private final String appName;
    private final String packageName;
    /**
     * The only mutable field; it starts false.
     */
    private boolean selected;

    public AppItem(Drawable appIcon, String appName, String packageName) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getType() {
        return 2;
    }
}
