/*
 * Converts the icon and title size resources from pixels back to dp and sp once, at construction.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;

import com.test.launcher.vn.R;

/**
 * The unscaled size of the launcher's icons and their titles, with the grid they stand in.
 */
public class IconProfile {

    /** Icon size in dp. */
    public final float iconSize;

    /** Title text size in sp. */
    public final float iconTextSize;

    public final DeviceProfile deviceProfile;

    public IconProfile(Context context, DeviceProfile deviceProfile) {
        Resources res = context.getResources();
        // For example, 48dp at density 2 reads as 96 px, and 96 / 2 gives 48. Text uses the scaled
        // density, so the font scale is taken out too.
        iconSize = res.getDimension(R.dimen.app_icon_size) / res.getDisplayMetrics().density;
        iconTextSize = res.getDimension(R.dimen.icon_text_size) / res.getDisplayMetrics().scaledDensity;
        this.deviceProfile = deviceProfile;
    }
}
