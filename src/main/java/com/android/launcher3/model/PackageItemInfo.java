/*
 * Pairs a fixed package name with a mutable icon bitmap, which stays null until something assigns
 * it.
 */
package com.android.launcher3.model;

import android.graphics.Bitmap;

/**
 * An app package as an item: the icon cache fills in its icon.
 */
public class PackageItemInfo {
    public final String packageName;
    public Bitmap iconBitmap;

    public PackageItemInfo(String packageName) {
        this.packageName = packageName;
    }
}
