/*
 * Shows wallpaper categories as cards through the generic recommend adapter, which keeps the
 * items, the compact flag and the listener. Each bind copies the category url into the item's
 * image field before the holder loads it. Clicks are routed to the listener with the category and
 * its position.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;

/**
 * 壁纸category adapter
 */
public class WallpaperCategoryAdapter extends BaseRecommendAdapter<KikaWallpaperCategoryInfo> {

    public WallpaperCategoryAdapter(boolean compactMode) {
        super(compactMode);
    }

    public WallpaperCategoryAdapter(boolean compactMode, int width, int height, int radius) {
        super(compactMode, width, height, radius);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType, int width, int height, int radius) {
        return WallpaperCategoryHolder.create(layoutInflater, parent, compact, width, height, radius);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KikaWallpaperCategoryInfo category = items.get(position);
        WallpaperCategoryHolder categoryHolder = (WallpaperCategoryHolder) holder;
        // The item is changed in place, so the list entry keeps the url as its image afterwards.
        category.image = category.url;
        categoryHolder.bind(category);

        // Goes through the holder, which ignores the call when the layout has no card.
        categoryHolder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, category, position);
                }
            }
        });
    }

    public interface CategoryClickListener {
        void onItemClick(View view, KikaWallpaperCategoryInfo category, int position);
    }
}
