/*
 * Provides a two-tab pager for local content, with installed themes at position 0 and wallpapers
 * at 1. It keeps its own reference to each fragment it creates. That lets refresh() tell the
 * existing fragments to report entry or reload their adapter without building the others.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.test.launcher.vn.R;

public class MainThemePagerAdapter extends ThemePagerAdapter {

    private static final int FIRST_TAB = 0;
    private static final int SECOND_TAB = 1;

    /**
     * Null until getItem first asks for this position.
     */
    @Nullable
    private LocalThemeFragment themeFragment = null;

    @Nullable
    private LocalWallpaperFragment wallpaperFragment = null;

    public MainThemePagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case FIRST_TAB:
                // Reuses the held instance if the pager asks for the position again, so refresh
                // always reaches the fragment that was handed out.
                if (themeFragment == null) {
                    themeFragment = new LocalThemeFragment();
                }
                return themeFragment;

            case SECOND_TAB:
                if (wallpaperFragment == null) {
                    wallpaperFragment = new LocalWallpaperFragment();
                }
                return wallpaperFragment;

            default:
                break;
        }

        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    @StringRes
    protected int getTabTitleRes(int position) {
        switch (position) {
            case FIRST_TAB:
                return R.string.theme_tab_theme;
            case SECOND_TAB:
                return R.string.theme_tab_wallpaper;
            default:
                break;
        }
        return 0;
    }

    @Override
    @NonNull
    public String getTabTag(int position) {
        switch (position) {
            case FIRST_TAB:
                return "theme";
            case SECOND_TAB:
                return "wallpaper";
        }
        return "unknown";
    }

    /**
     * Tabs that were never created are skipped rather than built just to be refreshed.
     */
    @Override
    public void refresh() {
        if (themeFragment != null) {
            themeFragment.reportEnter();
        }

        if (wallpaperFragment != null) {
            wallpaperFragment.refreshAdapter();
        }
    }
}
