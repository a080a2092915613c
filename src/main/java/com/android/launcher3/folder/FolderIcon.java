/*
 * Builds the home-screen view for a folder: fromXml inflates it, tags it with its FolderInfo and
 * routes taps and long presses to the launcher. update redraws it from that tag, showing the
 * folder drawable at the app icon size above the title, so calling it after a rename shows the new
 * name.
 */
package com.android.launcher3.folder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.FolderInfo;
import com.test.launcher.vn.R;

/**
 * The icon of a folder on the home screen.
 */
public class FolderIcon extends BubbleTextView {

    /** How many of a folder's items its icon previews. */
    public static final int NUM_PREVIEW_ITEMS = 4;

    /** Items ranked at or past this in a folder are recommendations. */
    public static final int RANK_LIMIT = 9;

    /** Columns of a folder's grid: RANK_LIMIT items fill it. */
    public static final int NUM_COLUMNS = 3;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The folder's icon on the parent, tapped to open the folder. */
    public static FolderIcon fromXml(Launcher launcher, ViewGroup parent, FolderInfo info) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher)
                .inflate(R.layout.folder_icon, parent, false);
        // The tag is the only link to the model; update reads the FolderInfo back from it.
        icon.setTag(info);
        icon.setOnClickListener(launcher);
        icon.setOnLongClickListener(launcher);
        // Runs once here so the icon is drawn before it is first shown.
        icon.update();
        return icon;
    }

    /** Shows the folder's title again, after a rename. */
    public void update() {
        FolderInfo info = (FolderInfo) getTag();
        Drawable drawable = getResources().getDrawable(R.drawable.ic_folder_icon);
        int size = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        // setCompoundDrawables uses the bounds already set on the drawable, so they must be set
        // first to give the app icon size.
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawables(null, drawable, null, null);
        setText(info.title);
        // Using the title as the content description lets accessibility services read the folder's
        // name.
        setContentDescription(info.title);
    }
}
