/*
 * Holds a page's hint, its title and its folder, which is null for a blank page.
 */
package com.ixvonix.lib;

import com.android.launcher3.folder.Folder;

/**
 * One title of the apps-and-folder pager's title strip: a folder's name (or the hint when it has
 * none), or a blank with no folder.
 */
public class FolderTitleItem {
    public CharSequence pageHint;
    public CharSequence pageTitle;
    public Folder folder;
}
