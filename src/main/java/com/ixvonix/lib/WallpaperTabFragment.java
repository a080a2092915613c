/*
 * Wallpaper theme tab that gives its base class a pager adapter, background color, layout and
 * names.
 */
package com.ixvonix.lib;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.test.launcher.vn.R;

public class WallpaperTabFragment extends BaseThemeTabFragment {
    ThemePagerAdapter wallpaperAdapter = null;
    @Override
    protected synchronized ThemePagerAdapter createAdapter(){
        if (wallpaperAdapter == null) {
            wallpaperAdapter = new WallpaperTabAdapter(getActivity(),getChildFragmentManager(), sourceFrom);
        }
        return wallpaperAdapter;
    }
    @Override
    protected int getTabBackgroundColor() {
        return getResources().getColor(R.color.wallpaper_tab_bg_color);
    }
    @NonNull
    @Override
    protected String getPageName() {
        // Page name and category return the same string.
        return "fragment_kika_wallpaper_list_container";
    }


    @NonNull
    @Override
    public String getCategory() {
        return "fragment_kika_wallpaper_list_container";
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return  R.layout.fragment_launcher_theme_container;
    }
}
