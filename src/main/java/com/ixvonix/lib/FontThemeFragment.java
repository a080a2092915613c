/*
 * Font tab screen: the base pager is filled by a FontPagerAdapter and its tabs use the font tab
 * color. It shows the ad tag, enables the remove-ads animation and uses one string as both its
 * page name and its event category.
 */
package com.ixvonix.lib;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.test.launcher.vn.R;

public class FontThemeFragment extends BaseThemeTabFragment {
    @Override
    protected ThemePagerAdapter createAdapter() {
        return new FontPagerAdapter(getActivity(), getChildFragmentManager());
    }

    @Override
    protected int getTabBackgroundColor() {
        return getResources().getColor(R.color.font_tab_bg_color);
    }

    @Override
    @NonNull
    protected String getPageName() {
        return "fragment_font_list_container";
    }

    @NonNull
    @Override
    public String getCategory() {
        return "fragment_font_list_container";
    }

    @Override
    protected boolean showAdTag() {
        return true;
    }

    @Override
    protected boolean isDiamondEnabled() {return true;}

    @LayoutRes
    @Override
    protected int getLayoutResId() { return R.layout.fragment_launcher_theme_container;}
}
