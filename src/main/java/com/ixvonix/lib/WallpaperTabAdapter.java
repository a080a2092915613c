/*
 * Supplies a pager with four wallpaper tabs, mapping each page position to a title string, a
 * fragment and a tag through the ids in WallpaperTab. getCount returns the number of enum
 * constants, so positions 0 to 3 are expected. getTabTitleRes, getItem and getTabTag each test the
 * position against those ids and fall back to 0, null or "unknown" when none matches. Fragments
 * are built from shared colour and dimension resources read through the inherited context, and
 * only the 3D tab also receives the tag given to the constructor.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixvonix.lib.Wallpaper3DFragment.CardStyle.CardStyleBuilder;
import com.test.launcher.vn.R;

public class WallpaperTabAdapter extends ThemePagerAdapter {

    /**
     * Each constant's id is the page position it fills, and its label is the tag string that
     * getTabTag returns. The ids must stay distinct and run from 0 to one less than the constant
     * count, because getCount uses values().length as the page count.
     */
    public enum WallpaperTab {
        LIVE_WALLPAPER(0, "live"),
        WALLPAPER_3D(1, "wallpaper_3d"),
        POPULAR(2, "hot"),
        CATEGORY(3, "more");

        private String label;
        private int id;

        WallpaperTab(int id, @NonNull String label) {
            this.label = label;
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Passed on only to the 3D wallpaper fragment when it is created in getItem.
     */
    private String tag;

    public WallpaperTabAdapter(Context context, FragmentManager fm, String tag) {
        super(context, fm);
        this.tag = tag;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onHostResume() {

    }

    @StringRes
    @Override
    protected int getTabTitleRes(int position) {
        // Stays 0 when the position matches no tab id, for example position 4, so no real string
        // resource is returned.
        int tabRes = 0;

        if (isLiveWallpaperTab(position)) {
            tabRes = R.string.theme_tab_wallpaper_live_wallpaper;
        } else if (isPopularTab(position)) {
            tabRes = R.string.theme_tab_wallpaper_popular;
        } else if (isCategoryTab(position)) {
            tabRes = R.string.theme_tab_wallpaper_category;
        } else if (isWallpaper3dTab(position)) {
            tabRes = R.string.theme_tab_wallpaper_3d;
        }

        return tabRes;
    }

    @Override
    public Fragment getItem(final int position) {
        // Remains null for any position outside the tab ids.
        Fragment fragment = null;

        Resources res = context.getResources();

        if (isLiveWallpaperTab(position)) {
            fragment = LiveWallpaperFragment.newInstanceWithCardSize(res.getColor(R.color.themes_page_background),
                        res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_width),
                        res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_height),
                        res.getDimensionPixelSize(R.dimen.theme_center_card_radius));
        } else if (isPopularTab(position)) {
            fragment = ThemeAllFragment.newInstanceWithCardSize(res.getColor(R.color.themes_page_background),
                    true,
                    res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_width),
                    res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_height),
                    res.getDimensionPixelSize(R.dimen.theme_center_card_radius));
        } else if (isCategoryTab(position)) {
            // The category page gets both the landscape width and height and the portrait width
            // and height, while the other tabs receive only the portrait size.
            fragment = WallpaperCategoryFragment.newInstanceWithCardSize(res.getColor(R.color.themes_page_background),
                    true, res.getDimensionPixelSize(R.dimen.theme_center_land_card_width),
                    res.getDimensionPixelSize(R.dimen.theme_center_land_card_height),
                    res.getDimensionPixelSize(R.dimen.theme_center_card_radius),
                    res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_width),
                    res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_height));
        } else if (isWallpaper3dTab(position)) {
            // setSize receives the portrait height before the width here, the reverse of the order
            // used for the other tabs. Cards get a white background and the shared margin
            // dimension, and the adapter's tag goes along with the style.
            fragment = Wallpaper3DFragment.newInstanceWithStyle(
                    new CardStyleBuilder()
                            .setFragmentBgColor(res.getColor(R.color.themes_page_background))
                            .setCardBgColor(Color.WHITE)
                            .setSize(res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_height),
                                    res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_width))
                            .setRadius(res.getDimensionPixelSize(R.dimen.theme_center_card_radius))
                            .setMargin(res.getDimensionPixelSize(R.dimen.theme_center_card_margin))
                            .build(), tag);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return WallpaperTab.values().length;
    }

    /**
     * Each of these helpers compares the position with one enum id. Because the ids are distinct,
     * the order of the checks in getTabTitleRes and getItem does not change the result.
     */
    private boolean isLiveWallpaperTab(int position) {
        return (position == WallpaperTab.LIVE_WALLPAPER.getId());
    }

    private boolean isPopularTab(int position) {
        return (position == WallpaperTab.POPULAR.getId());
    }

    private boolean isCategoryTab(int position) {
        return (position == WallpaperTab.CATEGORY.getId());
    }

    private boolean isWallpaper3dTab(int position) {
        return (position == WallpaperTab.WALLPAPER_3D.getId());
    }

    @NonNull
    @Override
    public String getTabTag(int position) {
        // Linear search over the constants; for example, position 1 matches WALLPAPER_3D and
        // returns "wallpaper_3d".
        for (WallpaperTab wallpaperTab : WallpaperTab.values()) {
            if (wallpaperTab.getId() == position)
                return wallpaperTab.getLabel();
        }

        // Returned for any position without a matching id, so the method still meets its @NonNull
        // contract.
        return "unknown";
    }
}
