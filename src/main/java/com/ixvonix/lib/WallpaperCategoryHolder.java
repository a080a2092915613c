/*
 * Wraps a wallpaper category card. When built, it sets the ad tag flag and an optional radius and
 * size. On bind it shows the category's display name and loads its image. Every method checks the
 * card for null, so a layout without the card id yields a holder that does nothing.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.widget.KikaWallpaperCategoryCardView;

/**
 * wallpaper category holder
 */
public class WallpaperCategoryHolder extends RecyclerView.ViewHolder {
    /**
     * Private, so other code reaches this layout only through the create methods.
     */
    private static final int LAYOUT_ID = R.layout.ml_item_wallpaper_category;

    @Nullable
    private KikaWallpaperCategoryCardView card;

    public static WallpaperCategoryHolder create(LayoutInflater inflater, ViewGroup parent, boolean disableAdTag) {
        return new WallpaperCategoryHolder((inflater.inflate(LAYOUT_ID, parent, false)), disableAdTag);
    }

    public static WallpaperCategoryHolder create(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , boolean disableAdTag, int width, int height, int radius) {
        return new WallpaperCategoryHolder((inflater.inflate(LAYOUT_ID, parent, false)), disableAdTag, width, height, radius);
    }

    public WallpaperCategoryHolder(View itemView, boolean disableAdTag) {
        super(itemView);
        card = (KikaWallpaperCategoryCardView) itemView.findViewById(R.id.item);
        if (card != null) {
            card.setDisableAdTag(disableAdTag);
        }
    }

    public WallpaperCategoryHolder(View itemView, boolean disableAdTag, int width, int height, int radius) {
        super(itemView);
        card = (KikaWallpaperCategoryCardView) itemView.findViewById(R.id.item);
        if (card != null) {
            card.setDisableAdTag(disableAdTag);
            if (radius > 0) {
                card.setRadius(radius);
            }

            if (width > 0 && height > 0) {
                // The cast succeeds only when the card's params are GridLayoutManager params; any
                // other kind throws ClassCastException.
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) card.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                card.setLayoutParams(layoutParams);
            }
        }
    }

    public void bind(@NonNull KikaWallpaperCategoryInfo categoryInfo) {
        if (card != null) {
            // The label is derived from the category id.
            card.setText(ThemeNameUtils.toDisplayName(categoryInfo.getId()));
            // No listener is passed, so load completion is not observed here.
            card.loadImage(categoryInfo, null);
        }
    }

    public void setClickListener(@NonNull View.OnClickListener listener) {
        if (card != null) {
            card.setOnClickListener(listener);
        }
    }
}
