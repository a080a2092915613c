/*
 * Supplies launcher icons. A component whose registry category has a positive default icon
 * resource gets that drawable; any other component falls back to the parent provider.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherApplication;
import com.ixvonix.lib.AppComponentRegistry;
import com.ixvonix.lib.AppIconCategory;
import com.ixvonix.lib.LauncherActivityInfoCompat;
import com.ixvonix.lib.IconProvider;

public class KikaIconProvider extends IconProvider {

    /**
     * The context argument is ignored, and the icon lookup uses the application instance's
     * resources instead.
     */
    public KikaIconProvider(Context context) { }

    @Override
    public Drawable getIcon(LauncherActivityInfoCompat options, int iconDpi) {
        AppIconCategory category = AppComponentRegistry.getInstance().getCategory(options.getComponentName());
        if (category != null) {
            int res = category.getDefaultIconRes();
            if (res > 0) {
                return LauncherApplication.getInstance().getResources().getDrawable(res);
            }
        }

        return super.getIcon(options, iconDpi);
    }
}
