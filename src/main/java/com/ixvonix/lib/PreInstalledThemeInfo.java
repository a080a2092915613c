/*
 * Pre-installed package entry that reports the Theme store type and passes all its fields
 * unchanged to PreInstalledPkgInfo.
 */
package com.ixvonix.lib;

/**
 * A pre-installed theme entry: the theme page to open on the first run.
 */
public final class PreInstalledThemeInfo extends PreInstalledPkgInfo {
    public PreInstalledThemeInfo(int pageIndex, String itemKey, String itemPkgName, String condition) {
        super(pageIndex, itemKey, itemPkgName, condition);
    }

    @Override
    public StoreType getStoreType() {
        return StoreType.Theme;
    }
}
