/*
 * Provides a one-tab lock screen pager. Position 0 yields a RecommendFragment on the page
 * background colour, sized with the portrait card dimensions as rounded pixel sizes. Other
 * positions give no fragment, a title of 0 and the tag "unknown".
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.test.launcher.vn.R;

public class LockerPagerAdapter extends ThemePagerAdapter {
    private static final int FIRST_TAB = 0;
    public LockerPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case FIRST_TAB:
                // Resources are fetched inside the case, so other positions read nothing.
                Resources res = context.getResources();
                return RecommendFragment.newInstanceWithSizes(
                        res.getColor(R.color.themes_page_background), true,
                        res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_width),
                        res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_height),
                        res.getDimensionPixelSize(R.dimen.theme_center_card_radius));
        }
        return null;
    }

    /**
     * Kept at 1 to match the single case handled in getItem, getTabTitleRes and getTabTag.
     */
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Left empty because this adapter holds no fragment references or other state to refresh.
     */
    @Override
    public void refresh() {

    }

    @Override
    @StringRes
    protected int getTabTitleRes(int position) {
        switch (position) {
            case FIRST_TAB:
                return R.string.theme_tab_locker;
        }

        return 0;
    }

    @Override
    @NonNull
    public String getTabTag(int position) {
        switch (position) {
            case FIRST_TAB:
                return "locker";
        }
        return "unknown";
    }


}
