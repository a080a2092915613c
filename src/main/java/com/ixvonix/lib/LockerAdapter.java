/*
 * Lists recommendations as plain locker cards inside the load-more list, with no selection or
 * corner state. addRecommends appends items under a lock and refreshes the whole list. Each bound
 * card shows its item and passes clicks, with the item and its index, to the optional listener.
 * The width, height and radius from the constructor go to every holder created.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 锁屏推荐的列表的Adapter
 */
public class LockerAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {
    private final Object lock = new Object();
    private boolean disableAdTag = false;
    /**
     * Zero means the holder keeps the layout's own size or radius.
     */
    protected int itemWidth = 0;
    protected int itemHeight = 0;
    protected int itemRadius = 0;
    private OnItemClickListener itemClickListener;
    private List<Recommend> recommends = new ArrayList<Recommend>();


    public LockerAdapter(Context context, int selectMode, boolean disableAdTag) {
        this.disableAdTag = disableAdTag;
    }

    public LockerAdapter(Context context, int selectMode, boolean disableAdTag, int width, int height, int radius) {
        this.disableAdTag = disableAdTag;
        this.itemWidth = width;
        this.itemHeight = height;
        this.itemRadius = radius;
    }

    /**
     * A null collection is ignored; an empty one still triggers a full refresh.
     */
    public void addRecommends(Collection<Recommend> items) {
        if (items == null) return;

        synchronized (lock) {
            this.recommends.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return LockerHolder.create(inflater, parent, disableAdTag, itemWidth, itemHeight, itemRadius);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int itemIndex) {
        final Recommend recommend = recommends.get(itemIndex);
        LockerHolder lockerHolder = (LockerHolder) holder;
        lockerHolder.bind(recommend);

        // Replacing the listener on every bind stops a recycled card from reporting the item it
        // showed before.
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
