/*
 * A generic base for load-more list adapters that hold items of type T. Items are only appended
 * via addItems, and the data count is the list size. View-holder creation is delegated to
 * subclasses together with the padding values set by the constructor.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecommendAdapter<T> extends LoadMoreRecyclerView.LoadMoreAdapter {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    /**
     * addItems synchronizes on this lock; getDataCount and subclasses reading items do not.
     */
    protected final Object lock = new Object();
    protected boolean compact = false;
    protected List<T> items = new ArrayList<T>();
    protected OnItemClickListener<T> listener;
    protected int paddingTop = 0;
    protected int paddingBottom = 0;
    protected int paddingSide = 0;

    public BaseRecommendAdapter(boolean compact) {
        this.compact = compact;
    }

    public BaseRecommendAdapter(boolean compact, int top, int bottom, int side) {
        this.compact = compact;
        this.paddingBottom = bottom;
        this.paddingTop = top;
        this.paddingSide = side;
    }

    /**
     * A null collection is ignored. New items are appended, never replacing earlier ones, followed
     * by a full data-set change notification.
     */
    public void addItems(Collection<T> newItems) {
        if (newItems == null) {
            return;
        }
        synchronized (lock) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Forwards the stored paddings, which stay 0 when the one-argument constructor is used.
        RecyclerView.ViewHolder viewHolder = createViewHolder(inflater, parent, viewType, paddingTop, paddingBottom, paddingSide);
        return viewHolder;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType,
                                                             int paddingTop, int paddingBottom, int paddingSide);

    @Override
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

}
