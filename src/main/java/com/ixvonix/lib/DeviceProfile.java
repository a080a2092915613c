/*
 * Reads the grid size and the icon, text and panel dimensions from the app's resources once, in
 * the constructor, and keeps them in final fields. The only derived values are the cell width and
 * the row width; numColumns, iconTextMarginPx and hotseatIconSizePx copy other fields. The icon
 * scale is not stored: each call asks the preferences, so a change there shows up without a new
 * profile.
 */
package com.ixvonix.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.test.launcher.vn.R;

/**
 * The home screen's grid for this device: how many cells across and down, and how big a cell is
 * before a page is measured.
 */
public class DeviceProfile {

    /** Cells across a workspace page. */
    public final int countX;

    /** Cells down a workspace page. */
    public final int countY;

    /** Columns of the hidden-apps grid. */
    public final int numColumns;

    public final int cellWidthPx;

    public final int cellHeightPx;

    /** Width of a full row of cells. */
    public final int desiredWidth;

    /** Space between an icon and its title. */
    public final int iconDrawablePadding;

    /** The same space, as the app's own widgets name it. */
    public final int iconTextMarginPx;

    public final int iconSizePx;

    /** Icon size in the hotseat: the same as on the pages. */
    public final int hotseatIconSizePx;

    public final int iconTextSizePx;

    /** Density at which icons are read from apps' resources. */
    public final int iconDpi;

    /** Height of an open folder's recommend panel. */
    public final int folderRecommendPanelHeight;

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        countX = res.getInteger(R.integer.workspace_columns);
        countY = res.getInteger(R.integer.workspace_rows);
        numColumns = countX;
        // Integer division drops the remainder: a 1080 px wide screen with 7 columns gives 154 px
        // cells and a 1078 px row, leaving 2 px unused. A column count of 0 would throw here.
        cellWidthPx = dm.widthPixels / countX;
        cellHeightPx = res.getDimensionPixelSize(R.dimen.cell_height);
        desiredWidth = countX * cellWidthPx;
        iconDrawablePadding = res.getDimensionPixelSize(R.dimen.icon_drawable_padding);
        iconTextMarginPx = iconDrawablePadding;
        iconSizePx = res.getDimensionPixelSize(R.dimen.app_icon_size);
        hotseatIconSizePx = iconSizePx;
        iconTextSizePx = res.getDimensionPixelSize(R.dimen.icon_text_size);
        folderRecommendPanelHeight = res.getDimensionPixelSize(R.dimen.folder_recommend_panel_height);
        // The system's density for large launcher icons, which can differ from the screen's own
        // density.
        iconDpi = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconDensity();
    }

    /** How much the icons on the screen are scaled: the icon size the user chose. */
    public float getIconScaleForScreen(long screenId) {
        return LauncherPrefs.getInstance().getIconResizeScale();
    }
}
