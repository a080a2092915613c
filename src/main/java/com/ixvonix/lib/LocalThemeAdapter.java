/*
 * Shows local displacement wallpapers in a RecyclerView and forwards clicks, long clicks and
 * delete clicks to a Listener. A row enters delete mode through markPendingDelete, which first
 * unmarks any earlier row so at most one is marked, then asks the list to rebind it;
 * onBindViewHolder reads pendingDeletes to show the delete button and drop the long-click handler.
 * flushPendingDeletes returns marked rows to normal. Pending items are held weakly, so an item
 * collected elsewhere stops counting as pending.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.widget.BadgeImageView;
import com.bumptech.glide.Glide;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalThemeAdapter extends RecyclerView.Adapter<LocalThemeAdapter.ThemeViewHolder> {
    private List<DisplacementWallpaper> items = new ArrayList<>();

    @Nullable
    private Listener listener;

    /**
     * WeakReference does not override equals, so the set compares references, not items;
     * membership checks go through isPendingDelete instead.
     */
    private final Set<WeakReference<DisplacementWallpaper>> pendingDeletes = new HashSet<>();

    public interface Listener {
        void onItemClick(@NonNull DisplacementWallpaper item);
        void onItemLongClick(@NonNull DisplacementWallpaper item);
        void onDeleteClick(@NonNull DisplacementWallpaper item);
    }

    public void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given list, so later changes to it do not show until setItems is called again;
     * pendingDeletes is left as it was.
     */
    public void setItems(@NonNull List<DisplacementWallpaper> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_local_theme_item, parent, false);

        return new ThemeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, final int position) {
        // Out-of-range positions give null and leave the holder as it was last bound.
        final DisplacementWallpaper wallpaper = getItemAt(position);
        if (wallpaper == null) {
            return;
        }
        holder.setPreviewUrl(wallpaper.getThumbnailUrl());
        holder.setTitle(wallpaper.getName());

        String currentWallpaperName = DisplacementWallpaperUtils.getCurrentDisplacementWallpaper();
        if(wallpaper.getId().equals(currentWallpaperName)) {
            holder.setChosen(true);
        } else {
            holder.setChosen(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(wallpaper);
                }
            }
        });

        // Rebinding is the only place these handlers change, so the pending state set before
        // notifyItemChanged decides which handlers a row gets.
        if (isPendingDelete(wallpaper)) {
            holder.itemView.setOnLongClickListener(null);

            if (holder.deleteContainer != null) {
                holder.deleteContainer.setVisibility(View.VISIBLE);
                holder.deleteContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onDeleteClick(wallpaper);
                        }
                    }
                });
            }
        } else {
            if (holder.deleteContainer != null) {
                holder.deleteContainer.setVisibility(View.GONE);
            }

            // Returns true, consuming the long click, only when a listener is set.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onItemLongClick(wallpaper);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private DisplacementWallpaper getItemAt(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    private boolean isPendingDelete(@NonNull DisplacementWallpaper item) {
        if (pendingDeletes.size() == 0) {
            return false;
        }

        // Cleared references give null, and equals with null is false, so they never match.
        for (WeakReference<DisplacementWallpaper> ref : pendingDeletes) {
            if (item.equals(ref.get())) {
                return true;
            }
        }

        return false;
    }

    public void flushPendingDeletes() {
        if (pendingDeletes.size() == 0) {
            return;
        }

        // The set is copied and cleared before refreshing, so the rebinds that notifyItemChanged
        // schedules see these rows as no longer pending.
        List<WeakReference<DisplacementWallpaper>> refs = new ArrayList<>(pendingDeletes);
        pendingDeletes.clear();

        for (WeakReference<DisplacementWallpaper> ref : refs) {
            if (ref == null) {
                continue;
            }

            DisplacementWallpaper item = ref.get();
            if (item == null) {
                continue;
            }

            refreshItem(item);
        }
    }

    public void markPendingDelete(@NonNull DisplacementWallpaper item) {
        // Flushing first unmarks any other row; for example, marking B while A is pending rebinds
        // A without the delete button and B with it.
        flushPendingDeletes();
        pendingDeletes.add(new WeakReference<>(item));
        refreshItem(item);
    }

    private void refreshItem(@NonNull DisplacementWallpaper item) {
        // Linear search by equals; only the first equal item is refreshed, and an item no longer
        // in the list is ignored.
        for (int i = 0; i < getItemCount(); i++) {
            if (item.equals(items.get(i))) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        private BadgeImageView preview;
        private TextView title;
        private View deleteContainer;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_preview);
            title = itemView.findViewById(com.obtetix.lib.cw.R.id.tv_title);
            // findViewById returns null when no view has this id, so every use of deleteContainer
            // checks for null.
            deleteContainer = itemView.findViewById(R.id.delete_local_btn_container);
        }

        public void setPreviewUrl(@Nullable String previewUrl) {
            if (TextUtils.isEmpty(previewUrl)) {
                return;
            }
            // Loads through Glide with the application context, cropped to the view and without a
            // fade animation.
            Glide.with(LauncherApplication.getInstance())
                    .load(previewUrl)
                    .centerCrop()
                    .dontAnimate()
                    .into(preview);
        }

        public void setChosen(boolean chosen) {
            preview.setChosen(chosen);
        }

        public void setTitle(@NonNull String titleText) {
            title.setText(titleText);
        }
    }
}
