package com.android.launcher3.folder;

/**
 * The icon of a folder on the home screen.
 */
public class FolderIcon {

    /** How many of a folder's items its icon previews. */
    public static final int NUM_PREVIEW_ITEMS = 4;

    /** Items ranked at or past this in a folder are recommendations. */
    public static final int RANK_LIMIT = 9;
}
