/*
 * Provides a one-tab font pager. Position 0 builds a RecommendFontFragment on the page background
 * colour, sized from the landscape card dimensions. Any other position gives no fragment, a title
 * resource of 0 and the tag "unknown".
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.test.launcher.vn.R;

public class FontPagerAdapter extends ThemePagerAdapter {

    private static final int FIRST_TAB = 0;

    public FontPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public Fragment getItem(int position) {
        Resources res = context.getResources();
        switch (position) {
            case FIRST_TAB:
                // Sizes are read with getDimensionPixelOffset, which truncates to whole pixels.
                // The other pagers use getDimensionPixelSize, which rounds instead.
                return RecommendFontFragment.newInstance(
                        context.getResources().getColor(R.color.themes_page_background), true,
                        res.getDimensionPixelOffset(R.dimen.theme_center_land_card_width),
                        res.getDimensionPixelOffset(R.dimen.theme_center_land_card_height),
                        res.getDimensionPixelOffset(R.dimen.theme_center_card_radius));

            default:
                break;
        }

        return null;
    }

    /**
     * Kept at 1 so the pager only asks for position 0, the single case that getItem,
     * getTabTitleRes and getTabTag handle.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public void refresh() {

    }

    @Override
    @StringRes
    protected int getTabTitleRes(int position) {
        switch (position) {
            case FIRST_TAB:
                return R.string.theme_tab_font;
        }

        // Positions other than the font tab get 0, which is not a string resource, so
        // createTabView has no title to show for them.
        return 0;
    }

    @Override
    @NonNull
    public String getTabTag(int position) {
        switch (position) {
            case FIRST_TAB:
                return "font";
        }
        return "unknown";
    }
}
