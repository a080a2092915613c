/*
 * Fixes the all-apps grid size when it is built, from the device profile's columns and rows and a
 * resource row limit for horizontal pages. A changed profile therefore needs a new instance.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.test.launcher.vn.R;

/**
 * The all-apps grid for this device: the home screen's columns in both orientations; the rows a
 * horizontal page holds, or the home screen's rows on the vertical page.
 */
public class GridSpec {

    private final int columns;
    private final int rows;
    private final int horizontalRows;

    public GridSpec(Context context, DeviceProfile profile) {
        columns = profile.countX;
        rows = profile.countY;
        horizontalRows = context.getResources().getInteger(R.integer.horizontal_all_apps_max_row_count);
    }

    public int getAppsPerRow(AllAppsLayout.Orientation orientation) {
        return columns;
    }

    public int getRowsPerPage(AllAppsLayout.Orientation orientation) {
        // Horizontal pages use the resource limit, and any other orientation uses the home
        // screen's rows.
        return orientation == AllAppsLayout.Orientation.HORIZONTAL ? horizontalRows : rows;
    }
}
