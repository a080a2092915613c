/*
 * Lists recommendations as corner-badged cards inside the load-more list and tracks which ones are
 * selected. addRecommends appends items, updateSelection replaces the selected set and deselect
 * shrinks it. All three change the shared lists under one lock and then notify the list. Each
 * bound card shows its selected state and forwards clicks, with the item and its position, to the
 * optional listener.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 带角标的推荐的列表的Adapter
 */
public class CornerRecommendAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {
    /**
     * Guards recommends and selected in the mutating methods; binding reads both lists without
     * taking it.
     */
    protected final Object lock = new Object();
    protected boolean disableAdTag = false;
    /**
     * Zero width, height and radius mean the holders keep the layout's own dimensions and radius.
     */
    protected int itemWidth = 0;
    protected int itemHeight = 0;
    protected int itemRadius = 0;
    protected OnItemClickListener itemClickListener;
    protected final CornerGravity.Corner corner;
    /**
     * Items currently shown as selected. Lookups use contains, so matching follows
     * Recommend.equals.
     */
    private List<Recommend> selected;
    protected List<Recommend> recommends = new ArrayList<Recommend>();


    public CornerRecommendAdapter(int selectMode, boolean disableAdTag, @NonNull CornerGravity.Corner corner, int width, int height, int radius) {
        this.disableAdTag = disableAdTag;
        this.corner = corner;
        this.selected = new ArrayList<>();
        this.itemWidth = width;
        this.itemHeight = height;
        this.itemRadius = radius;
    }

    /**
     * Leaves width, height and radius at zero, so cards keep the layout's size and radius.
     */
    public CornerRecommendAdapter(Context context, int selectMode, boolean disableAdTag, @NonNull CornerGravity.Corner corner) {
        this.disableAdTag = disableAdTag;
        this.corner = corner;
        this.selected = new ArrayList<>();
    }

    public CornerRecommendAdapter(Context context, int selectMode, boolean disableAdTag) {
        this(context, selectMode, disableAdTag, CornerGravity.Corner.BOTTOM_RIGHT);
    }

    public void addRecommends(Collection<Recommend> items) {
        if (items == null) return;
        synchronized (lock) {
            this.recommends.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Only items whose selection changed are refreshed: those leaving the selection and those
     * joining it. For example, with selected {A, B} and newSelected {B, C}, A and C are collected
     * and B is not. An item missing from recommends gives index -1 and is skipped. Each change is
     * sent with the item as its payload.
     */
    public void updateSelection(@NonNull Collection<Recommend> newSelected) {
        synchronized (lock) {
            List<Integer> indices = new ArrayList<Integer>();
            for (Recommend item : selected) {
                if (!newSelected.contains(item)) {
                    indices.add(recommends.indexOf(item));
                }
            }

            for (Recommend resource : newSelected) {
                if (!selected.contains(resource)) {
                    indices.add(recommends.indexOf(resource));
                }
            }

            // selected is replaced before the notifications so that the rebinding they trigger
            // reads the new state.
            selected.clear();
            selected.addAll(newSelected);

            for (int index : indices) {
                if (index >= 0) {
                    notifyItemChanged(index, recommends.get(index));
                }
            }
        }
    }

    public void deselect(Recommend item) {
        if (item == null) return;
        synchronized (lock) {
            // Removing an item that was not selected changes nothing, but its row is still
            // refreshed if it is listed.
            selected.remove(item);
            int index = recommends.indexOf(item);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return CornerLockerHolder.create(inflater, parent, disableAdTag, corner, itemWidth, itemHeight, itemRadius);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int itemIndex) {
        final Recommend recommend = recommends.get(itemIndex);
        // Selection is read at bind time, so a card repaints only after a notify that follows a
        // selection change.
        boolean isSelected = selected.contains(recommend);
        CornerLockerHolder lockerHolder = (CornerLockerHolder) holder;
        lockerHolder.bind(recommend, isSelected);

        // A new listener is set on every bind and replaces the one from the view's previous item,
        // so clicks report the item bound here last.
        lockerHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, recommend, itemIndex);
                }
            }
        });
    }

    @Override
    public int getDataCount() {
        return recommends == null ? 0 : recommends.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Recommend recommend, int position);
    }

}
