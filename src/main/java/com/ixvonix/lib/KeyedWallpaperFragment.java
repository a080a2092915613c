/*
 * Lists the picture wallpapers of one category. newInstance stores the category key in the
 * fragment arguments next to the card sizes, and the list base class later asks createCall for the
 * request, which reads that key back.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.model.KikaWallpaperList;
import com.obtetix.lib.kika.request.RequestManager;

import retrofit2.Call;

/** The picture wallpapers of one wallpaper category (its key). */
public class KeyedWallpaperFragment extends WallpaperListFragment {

    private static final String KEY_CATEGORY = "key_category";

    public static KeyedWallpaperFragment newInstance(@NonNull String key, int cardWidth, int cardHeight, int cardRadius) {
        KeyedWallpaperFragment fragment = new KeyedWallpaperFragment();
        Bundle args = createArgs(0, false, cardWidth, cardHeight, cardRadius);
        args.putString(KEY_CATEGORY, key);
        fragment.setArguments(args);
        return fragment;
    }

    public KeyedWallpaperFragment() {
        super("");
    }

    @Override
    protected Call<KikaWallpaperList<KikaWallpaperInfo>> createCall() {
        // The fragment must have been built by newInstance; otherwise getArguments() is null here
        // and no key can be read.
        return RequestManager.getInstance().getService().fetchCategoryWallpapers(getArguments().getString(KEY_CATEGORY));
    }
}
