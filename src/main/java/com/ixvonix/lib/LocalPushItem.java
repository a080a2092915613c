/*
 * Immutable holder for the title, subtitle, key, banner, icon and package of one local push
 * message, as built by LocalPushHelper.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 表示一个本地Push
 */
public final class LocalPushItem {
    @Nullable
    private String title = null;
    @Nullable
    private String subTitle = null;
    @Nullable
    private String itemKey = null;
    @Nullable
    private String banner = null;
    @Nullable
    private String icon = null;
    @Nullable
    private String pkgName = null;

    /**
     * Empty strings are stored as null, so each getter returns either null or a non-empty string.
     * An item with all fields null is how LocalPushHelper represents having nothing to show.
     */
    public LocalPushItem(@Nullable String title, @Nullable String subTitle, @Nullable String itemKey,
                         @Nullable String banner, @Nullable String icon, @Nullable String pkgName) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (!TextUtils.isEmpty(subTitle)) {
            this.subTitle = subTitle;
        }
        if (!TextUtils.isEmpty(itemKey)) {
            this.itemKey = itemKey;
        }
        if (!TextUtils.isEmpty(banner)) {
            this.banner = banner;
        }
        if (!TextUtils.isEmpty(icon)) {
            this.icon = icon;
        }
        if (!TextUtils.isEmpty(pkgName)) {
            this.pkgName = pkgName;
        }
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSubTitle() {
        return subTitle;
    }

    @Nullable
    public String getItemKey() {
        return itemKey;
    }

    @Nullable
    public String getBanner() {
        return banner;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    @Nullable
    public String getPkgName() {
        return pkgName;
    }
}
