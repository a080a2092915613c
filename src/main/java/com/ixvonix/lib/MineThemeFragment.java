/*
 * Local theme tab screen using MainThemePagerAdapter and the mine tab color. It enables the
 * remove-ads animation but keeps the base showAdTag, so the ad tag stays hidden; the page name and
 * the category share one string.
 */
package com.ixvonix.lib;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.test.launcher.vn.R;

public class MineThemeFragment extends BaseThemeTabFragment {
    @Override
    protected ThemePagerAdapter createAdapter() {
        return new MainThemePagerAdapter(getActivity(), getChildFragmentManager());
    }

    @Override
    protected int getTabBackgroundColor() {
        return getResources().getColor(R.color.mine_tab_bg_color);
    }

    @Override
    @NonNull
    protected String getPageName() {
        return "fragment_local_theme_list_container";
    }

    @NonNull
    @Override
    public String getCategory() {
        return "fragment_local_theme_list_container";
    }

    @Override
    protected boolean isDiamondEnabled() {return true;}

    @LayoutRes
    @Override
    protected int getLayoutResId() { return R.layout.fragment_launcher_theme_container;}
}
