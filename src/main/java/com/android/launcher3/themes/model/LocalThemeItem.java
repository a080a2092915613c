/*
 * Holds one theme entry for the local theme list. The package name is fixed at construction, and
 * the preview resource name, title and removable flag (initially true) are set afterwards.
 * Equality compares all four fields, and two null text fields count as equal.
 */
package com.android.launcher3.themes.model;

import android.support.annotation.Nullable;

public class LocalThemeItem {
    private boolean mRemovable;
    private String mPackageName;
    private String mPreviewResName;
    private CharSequence mTitle;

    public LocalThemeItem(String packageName) {
        mRemovable = true;
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPreviewResName(String drawableName) {
        mPreviewResName = drawableName;
    }

    public String getPreviewResName() {
        return mPreviewResName;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setRemovable(boolean removable) {
        mRemovable = removable;
    }

    public boolean isRemovable() {
        return mRemovable;
    }

    /**
     * Compares the title, then the package name, then the preview name, and stops at the first
     * mismatch. If all three match, the removable flags decide. A null argument gives false.
     */
    public boolean equals(@Nullable LocalThemeItem localThemeItem) {
        if (localThemeItem == null) {
            return false;
        }

        boolean sameTitle = isSame(mTitle, localThemeItem.mTitle);
        if (!sameTitle) {
            return false;
        }
        boolean samePackage = isSame(mPackageName, localThemeItem.mPackageName);
        if (!samePackage) {
            return false;
        }
        boolean sameDrawableName = isSame(mPreviewResName, localThemeItem.mPreviewResName);
        if (!sameDrawableName) {
            return false;
        }
        return mRemovable == localThemeItem.mRemovable;
    }

    /**
     * Two nulls count as equal, and null against non-null does not. Otherwise the first value's
     * own equals decides, so a non-null value compared with null also gives false.
     */
    private boolean isSame(@Nullable CharSequence self, @Nullable CharSequence other) {
        if ((self == null) && (other != null)) {
            return false;
        }
        return self == null || self.equals(other);
    }

    private boolean isSame(@Nullable String self, @Nullable String other) {
        if ((self == null) && (other != null)) {
            return false;
        }
        return self == null || self.equals(other);
    }
}
