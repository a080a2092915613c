/*
 * Builds the wallpaper pager's tabs: a popular list, a newest list and a category tab after them,
 * but only when ConfigManager enables it at construction. Both list fragments share the background
 * colour, portrait card size, corner ad tag and three preview gifs. Each tab attaches its own
 * tracker that reports clicks to LauncherTracker under a distinct container name. Only the popular
 * tab receives the campaign reference from setSource.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.android.launcher3.LauncherApplication;
import com.obtetix.lib.kika.model.Recommend;
import com.test.launcher.vn.R;

public class WallpaperPagerAdapter extends ThemePagerAdapter {

    public static final int POPULAR_TAB = 0;
    public static final int HOME_TAB = 1;
    private static final int CATEGORY_TAB = 3;
    private String source;
    /**
     * Starts at the two fixed tabs; initCategoryTab may raise it to 3.
     */
    private int tabCount = 2;
    /**
     * Holds -1 when there is no category tab. Pager positions are never negative, so the category
     * branches then never match.
     */
    private int categoryTabIndex = -1;

    public WallpaperPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
        initCategoryTab();
    }

    /**
     * 是否显示最后一个卡片
     */
    private void initCategoryTab() {
        // With the flag on, categoryTabIndex becomes 2 and tabCount becomes 3; with it off they
        // stay -1 and 2. The flag is read once, so a later config change needs a new adapter.
        if (ConfigManager.getInstance().isShowThemeStoreMoreTag()) {
            categoryTabIndex = tabCount;
            tabCount++;
        }
    }

    /**
     * The value is read in getItem when the popular fragment is built, so only fragments created
     * after this call carry it.
     */
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public Fragment getItem(int position) {
        Resources res = context.getResources();
        // Uses if/else because categoryTabIndex is a field, and a switch case label must be a
        // constant.
        if (position == POPULAR_TAB) {
            // The campaign reference is whatever setSource last stored, which is null if it was
            // never called.
            KeyboardThemeListFragment f = new KeyboardThemeListFragment.KeyboardThemeListBuilder()
                    .setColor(res.getColor(R.color.themes_page_background))
                    .setShowInfo(true)
                    .setAdTagPos(CornerGravity.Corner.BOTTOM_RIGHT)
                    .setUtmSource(context.getString(R.string.utm_source))
                    .setPreviewGifCount(3)
                    .setCampaignRef(source)
                    .setCardSize(
                            res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_width),
                            res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_height),
                            res.getDimensionPixelSize(R.dimen.theme_center_card_radius))
                    .build();

            // Each click is tracked with the item's package name when the item is present. A null
            // item still sends the event, just without that parameter.
            f.addItemClickListener(new CornerRecommendAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Recommend item, int position) {
                    EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                    if (item != null) {
                        params.put("extra_launcher_item_pkg_name", item.pkgName);
                    }
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "fragment_launcher_list_container", "launcher_item", "click", params);
                }
            });

            return f;
        } else if (position == HOME_TAB) {
            // Same setup as the popular tab, but without a campaign reference.
            KeyboardThemeFragment f = new KeyboardThemeFragment.KeyboardThemeBuilder()
                    .setColor(res.getColor(R.color.themes_page_background))
                    .setShowInfo(true)
                    .setAdTagPos(CornerGravity.Corner.BOTTOM_RIGHT)
                    .setUtmSource(context.getString(R.string.utm_source))
                    .setPreviewGifCount(3)
                    .setCardSize(
                            res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_width),
                            res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_height),
                            res.getDimensionPixelSize(R.dimen.theme_center_card_radius))
                    .build();

            f.addItemClickListener(new CornerRecommendAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Recommend item, int position) {
                    EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                    if (item != null) {
                        params.put("extra_launcher_item_pkg_name", item.pkgName);
                    }
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "fragment_launcher_new_list_container", "launcher_item", "click", params);
                }
            });
            return f;
        } else if (position == categoryTabIndex) {
            // Takes both landscape and portrait card sizes, while the two list tabs use portrait
            // sizes only.
            CategoryListFragment f = CategoryListFragment.newInstance(
                    res.getDimensionPixelSize(R.dimen.theme_center_land_card_width),
                    res.getDimensionPixelSize(R.dimen.theme_center_land_card_height),
                    res.getDimensionPixelSize(R.dimen.theme_center_card_radius),
                    res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_width),
                    res.getDimensionPixelSize(R.dimen.theme_center_portrait_card_height));

            // Category changes are tracked like item clicks, with the category name sent under the
            // package-name key. An empty or null name sends the event without it.
            f.setListener(new CategoryListFragment.OnTitleChangeListener() {
                @Override
                public void onTitleChanged(@Nullable String category) {
                    EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                    if (!TextUtils.isEmpty(category)) {
                        params.put("extra_launcher_item_pkg_name", category);
                    }
                    LauncherTracker.trackEvent(LauncherApplication.getInstance(), "fragment_launcher_more_list_container", "launcher_item", "click", params);

                }
            });
            return f;
        }

        // Reached only for positions outside the tabs, for example 2 when the category tab is off.
        return null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    @StringRes
    protected int getTabTitleRes(int position) {
        // Must cover the same positions as getItem and getTabTag so that each tab gets a title.
        if (position == POPULAR_TAB) {
            return R.string.theme_tab_wallpaper_popular;
        } else if (position == HOME_TAB) {
            return R.string.theme_tab_wallpaper_home;
        } else if (position == categoryTabIndex) {
            return R.string.theme_tab_category;
        }

        return 0;
    }

    @Override
    @NonNull
    public String getTabTag(int position) {
        if (position == POPULAR_TAB) {
            return "hot";
        } else if (position == HOME_TAB) {
            return "new";
        } else if (position == categoryTabIndex) {
            return "category";
        }

        return "unknown";
    }

    @Override
    public void refresh() {

    }
}
