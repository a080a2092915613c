/*
 * Builds the theme picker list from two sources. A fixed default entry for the launcher's own
 * package comes first and is marked non-removable; the installed themes found by
 * InstalledThemeLoader follow it. The single instance is created on the first getInstance call
 * through the holder class.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.themes.model.LocalThemeItem;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeCenterLoader {

    static class InstanceHolder {
        private static final ThemeCenterLoader INSTANCE = new ThemeCenterLoader();

        private InstanceHolder() {}
    }

    private ThemeCenterLoader() {

    }

    public static ThemeCenterLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadThemeItems(final ThemeItemsListener<List<LocalThemeItem>> listener) {
        // With no listener there is nobody to receive the list, so no scan is started.
        if (listener == null) {
            return;
        }
        InstalledThemeLoader.loadInstalledThemes(new ThemeItemsCallback<List<LocalThemeItem>>() {
            @Override
            public void onResult(List<LocalThemeItem> result) {
                Context context = LauncherApplication.getInstance();
                // The default entry carries the launcher's own package name.
                // ThemeManager2.applyTheme treats that name as a request to reset to no theme.
                LocalThemeItem item = new LocalThemeItem(context.getPackageName());
                item.setPreviewResName("kika_default_thumbnail");
                item.setTitle(context.getString(R.string.theme_center_default));
                item.setRemovable(false);
                List<LocalThemeItem> allThemes = new ArrayList<>();
                allThemes.add(item);
                allThemes.addAll(result);
                // Failures from the scan skip the default entry entirely and go straight to
                // listener.onFailure.
                listener.onResult(allThemes);
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(e);
            }
        });
    }

}
