/*
 * Locker tab screen on the shared theme container layout, with a LockerPagerAdapter and the locker
 * tab color. The ad tag is shown and the remove-ads animation enabled, and events are logged under
 * the category string from getCategory.
 */
package com.ixvonix.lib;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.test.launcher.vn.R;

public class LockerThemeFragment extends BaseThemeTabFragment {

    @Override
    protected ThemePagerAdapter createAdapter() {
        return new LockerPagerAdapter(getActivity(), getChildFragmentManager());
    }

    @Override
    protected int getTabBackgroundColor() {
        return getResources().getColor(R.color.locker_tab_bg_color);
    }

    @Override
    @NonNull
    protected String getPageName() {
        return "fragment_locker_list_container";
    }

    @NonNull
    @Override
    public String getCategory() {
        return "fragment_locker_list_container";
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
