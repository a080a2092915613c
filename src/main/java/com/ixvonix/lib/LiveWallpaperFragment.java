/*
 * Variant of KeyboardThemeListFragment that requests its own recommend set through a different
 * source tag and opens a live-wallpaper detail screen on click instead of the launcher detail
 * screen. Its factories fill the argument Bundle directly rather than through a builder, so no
 * preview GIF count or campaign ref is ever set.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.KikaLiveWallpaperDetailActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveWallpaperFragment extends KeyboardThemeListFragment {

    @NonNull
    private final List<CornerRecommendAdapter.OnItemClickListener> clickListeners = new CopyOnWriteArrayList<>();

    public static LiveWallpaperFragment newInstance() {
        return new LiveWallpaperFragment();
    }

    public static LiveWallpaperFragment newInstanceForColor2(@ColorInt int color) {
        return newInstanceWithAdTag2(color, false, DEFAULT_AD_TAG_POS);
    }

    public static LiveWallpaperFragment newInstanceWithAdTag2(@ColorInt int color, boolean showInfo, @NonNull CornerGravity.Corner adTagPos) {
        return newInstanceWithAdTagAndSource2(color, showInfo, adTagPos, null);
    }

    /**
     * Only the ad-tag corner and UTM source are added to the createArgs result; card sizes keep
     * whatever that overload gives.
     */
    public static LiveWallpaperFragment newInstanceWithAdTagAndSource2(@ColorInt int color, boolean showInfo, @NonNull CornerGravity.Corner adTagPos, String utmSource) {
        LiveWallpaperFragment fragment = new LiveWallpaperFragment();
        Bundle args = createArgs(color, showInfo);
        args.putString("KEY_AD_TAG_POS", adTagPos.name());
        args.putString(UTM_SOURCE_KEY, utmSource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the createArgs overload that carries card sizes, with showInfo false and no ad-tag
     * corner or UTM source key.
     */
    public static LiveWallpaperFragment newInstanceWithCardSize(@ColorInt int color, int cardWidth, int cardHeight, int cardRadius) {
        LiveWallpaperFragment fragment = new LiveWallpaperFragment();
        Bundle args = createArgs(color, false, cardWidth, cardHeight, cardRadius);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Open live wallpaper detail.
     */
    @Override
    public void onItemClick(View v, Recommend data, int position) {
        Context context = getContext();

        // Passes the UTM source and THEME_CENTER_TAG as medium, but no campaign ref.
        context.startActivity(KikaLiveWallpaperDetailActivity.createIntent(context, ThemeConverter.toLauncher(data), getUtmSource(), KeyboardThemeListFragment.THEME_CENTER_TAG));

        // Unlike the base onItemClick, removeRecommend is not called, so the click is not recorded
        // and the item's selection is left as it was.
        notifyItemClick(v, data, position);
    }

    @NonNull
    @Override
    protected String getSourceTag() {
        // Mode for loadRecommendList, which keeps this request apart from the other fragments'
        // requests.
        return "t-EL6RH_qS";
    }
}
