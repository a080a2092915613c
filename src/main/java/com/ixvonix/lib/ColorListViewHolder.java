/*
 * View holder that shows an entry's items as a horizontal strip of square tiles, each tile an
 * image loaded with Glide. The holder keeps one ColorAdapter for its whole life. bind copies the
 * entry's items into it, remembers the entry, and attaches a fresh horizontal LinearLayoutManager.
 * A tile click goes from the inner adapter's listener through dispatchItemClick with the last
 * bound entry, so the outer adapter learns both the entry and the item.
 */
package com.ixvonix.lib;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;

import java.util.ArrayList;
import java.util.List;

public class ColorListViewHolder extends BaseItemViewHolder {
    private ColorAdapter adapter;
    public static final int LAYOUT_RES = R.layout.mnxn_color_list;

    /**
     * The type argument does not change which layout is inflated.
     */
    public static View inflate2(LayoutInflater inflater, ViewGroup container, int type) {
        return inflater.inflate(LAYOUT_RES, container, false);
    }

    public static ColorListViewHolder create(LayoutInflater inflater, ViewGroup container, int type) {
        return new ColorListViewHolder(inflate2(inflater, container, type));
    }

    public RecyclerView recyclerView;
    private MNXNLayoutItemEntry entry;

    public ColorListViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        adapter = new ColorAdapter();
        // The entry field is read at click time, so a click reports the entry bound most recently.
        adapter.setClickListener(new MNXNItem.OnItemClickListener() {
            @Override
            public void onClick(View view, MNXNItem item) {
                dispatchItemClick(view, entry, item);
            }
        });

    }

    public interface ColorClickListener {
        void onItemClick(View view, MNXNItem item);


    }


    @Override
    public void bind(@NonNull final MNXNLayoutItemEntry entry) {

        // setItems copies the elements into the adapter's own list, so later changes to the
        // entry's list do not show until bind runs again.
        adapter.setItems(entry.getItems());
        this.entry = entry;
        // A new horizontal layout manager is set on every bind, so a rebound strip starts again
        // from its first tile.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Inner adapter over its own item list. It uses a single view type and forwards each tile's
     * click to the listener given to setClickListener.
     */
    static class ColorAdapter extends RecyclerView.Adapter {

        private List<MNXNItem> items = null;
        private MNXNItem.OnItemClickListener clickListener;

        public ColorAdapter() {
            items = new ArrayList<>();
        }

        public void setClickListener(MNXNItem.OnItemClickListener listener) {
            this.clickListener = listener;
        }

        public List<MNXNItem> getItems() {
            return items;
        }

        /**
         * The old items are cleared before addAll runs, so a null argument throws after the old
         * contents are already gone.
         */
        public void setItems(List<MNXNItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }


        @Override
        public ColorItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindColorViewHolder((ColorItemViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public ColorItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mnxn_color_item, parent, false);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            Resources resources = parent.getResources();
            // 5.5 columns fit five full tiles and half of a sixth across the screen. For example,
            // a 1080 px wide display gives (int)(1080 / 5.5) = 196 px per side.
            float cols = 5.5f;
            // Width and height get the same value, which makes each tile square. Both come from
            // the full display width, not the parent's width.
            params.height = params.width = (int) ((float) resources.getDisplayMetrics().widthPixels / cols);
            itemView.setLayoutParams(params);

            return new ColorItemViewHolder(itemView);
        }

        public void bindColorViewHolder(@NonNull final ColorItemViewHolder viewHolder, int position) {

            if (items == null || position > items.size()) return;

            final MNXNItem item = items.get(position);
            loadImage(items.get(position).image, viewHolder.image);
            // The click listener is replaced on each bind, so a recycled tile reports the item at
            // its new position.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, item);
                    }
                }
            });

        }


        public void loadImage(@NonNull String url, @NonNull final AppCompatImageView imageView) {
            // RESULT caches only the final transformed image on disk. The same drawable is shown
            // while loading and on error.
            Glide.with(imageView.getContext())
                    .load(url).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.mnxn_theme_color_item_inner)
                    .placeholder(R.drawable.mnxn_theme_color_item_inner)
                    .listener(new ImeGlideModule.BaseRequestListener() {
                        @Override
                        public boolean onException(@NonNull Exception e, @NonNull Object model, @NonNull Target target, boolean isFirstResource) {
                            // The untyped callback arguments are cast to String and GlideDrawable,
                            // which relies on the model being the url passed to load.
                            return this.handleException(e, (String) model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Object resource, @NonNull Object model, @NonNull Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return this.handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean handleException(@NonNull Exception e, @NonNull String model, @NonNull Target<GlideDrawable> target, boolean isFirstResource) {
                            return super.onException(e, model, target, isFirstResource);
                        }

                        public boolean handleResourceReady(@NonNull GlideDrawable resource, @NonNull String model, @NonNull Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The drawable is set on the view directly before deferring to the
                            // base listener, so the tile shows the image whatever that listener
                            // returns.
                            imageView.setImageDrawable(resource);
                            return super.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                        }
                    }).into(imageView);
        }


    }

    /**
     * Holds the single tile image, found by the id color in the inflated item layout.
     */
    static class ColorItemViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView image;

        public ColorItemViewHolder(View view) {
            super(view);
            image = (AppCompatImageView) view.findViewById(R.id.color);
        }
    }
}
