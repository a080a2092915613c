/*
 * Shows wallpaper entries as locker cards through the generic recommend adapter, which holds the
 * items, the compact flag and the click listener. Holders are created with the compact flag as
 * their ad tag setting and with the size given to the base.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.KikaWallpaperInfo;

/**
 * 壁纸adapter
 */
public class WallpaperAdapter extends BaseRecommendAdapter<KikaWallpaperInfo> {

    public WallpaperAdapter(boolean compactMode) {
        super(compactMode);
    }

    public WallpaperAdapter(boolean compactMode, int width, int height, int radius) {
        super(compactMode, width, height, radius);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType, int width, int height, int radius) {
        // compact is passed in the position where the holder expects its ad tag flag.
        return WallpaperLockerHolder.create(layoutInflater, parent, compact, width, height, radius);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KikaWallpaperInfo info = items.get(position);
        WallpaperLockerHolder lockerHolder = (WallpaperLockerHolder) holder;
        lockerHolder.bind(info);

        // Set on every bind, so a recycled card reports the wallpaper it now shows.
        lockerHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, info, position);
                }
            }
        });
    }
}
