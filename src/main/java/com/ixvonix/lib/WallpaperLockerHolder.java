/*
 * Wraps a locker card that shows a wallpaper's thumbnail in the list. Construction sets the ad tag
 * flag, and the sized form also sets a positive radius and a size when both sides are positive.
 * bind records the thumbnail url as the item's image and loads it. When the card reports the
 * drawable ready, it goes into the wallpaper cache under that url, where the detail pager looks it
 * up as a placeholder.
 */
package com.ixvonix.lib;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.widget.LockerCardView;

/**
 * wallpaper
 *
 */
public class WallpaperLockerHolder extends RecyclerView.ViewHolder {
    private static final int LAYOUT_ID = R.layout.item_locker_promotion;

    public LockerCardView card;

    public static WallpaperLockerHolder create(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag) {
        return new WallpaperLockerHolder(inflater.inflate(LAYOUT_ID, parent, false), disableAdTag);
    }

    public static WallpaperLockerHolder create(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag, int width, int height, int radius) {
        return new WallpaperLockerHolder(inflater.inflate(LAYOUT_ID, parent, false), disableAdTag, width, height, radius);
    }

    public WallpaperLockerHolder(View itemView, boolean disableAdTag) {
        super(itemView);
        // If the layout has no view with this id, the card stays null and setup is skipped.
        card = (LockerCardView) itemView.findViewById(R.id.item);
        if (card != null) {
            card.setDisableAdTag(disableAdTag);
        }
    }

    public WallpaperLockerHolder(View itemView, boolean disableAdTag, int width, int height, int radius) {
        super(itemView);
        card = (LockerCardView) itemView.findViewById(R.id.item);
        if (card != null) {
            card.setDisableAdTag(disableAdTag);
            if (radius > 0) {
                card.setRadius(radius);
            }

            // For example, width 180 and height 320 fix the card at that size; a zero in either
            // keeps the layout's size.
            if (width > 0 && height > 0) {
                ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                card.setLayoutParams(layoutParams);
            }
        }
    }

    public void bind(@NonNull KikaWallpaperInfo mKikaWallpaperInfo) {

        final String thumbnailUrl = mKikaWallpaperInfo.getThumbnailUrl();
        // Mutates the passed item, so its image field stays set to the thumbnail url.
        mKikaWallpaperInfo.image = thumbnailUrl;
        // The url is captured as a final local, so the callback caches under the url bound now
        // even if the holder is rebound before loading ends.
        card.loadImage(thumbnailUrl, new RecommendCardView.OnImageReadyListener() {
            @Override
            public void onDrawableReady(Drawable drawable) {
                WallpaperHelper.cacheDrawable(drawable, thumbnailUrl);
            }
        });
    }
}
