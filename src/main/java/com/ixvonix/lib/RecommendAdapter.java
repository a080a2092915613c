/*
 * Shows Recommend items as theme cards in a load-more list. Items are appended through addItems,
 * each bound card is filled by ThemeCardHolder, and a card click reports the item and position to
 * the registered listener.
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

public class RecommendAdapter extends LoadMoreRecyclerView.LoadMoreAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, Recommend item, int position);
    }

    private final Object lock = new Object();
    private boolean compact = false;
    private List<Recommend> items = new ArrayList<Recommend>();
    private OnItemClickListener listener;

    /**
     * context and columns are not stored; only compact affects the cards.
     */
    public RecommendAdapter(Context context, int columns, boolean compact) {
        this.compact = compact;
    }

    /**
     * A null collection is ignored. Otherwise new items are appended under the lock and the whole
     * list is refreshed.
     */
    public void addItems(Collection<Recommend> newItems) {
        if (newItems == null) {
            return;
        }
        synchronized (lock) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return ThemeCardHolder.create(inflater, parent, compact);
    }

    /**
     * The click listener is replaced on every bind and captures the position from that bind. A
     * listener set later still applies because it is read at click time.
     */
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Recommend item = items.get(position);
        ThemeCardHolder holder2 = (ThemeCardHolder) holder;
        holder2.bind(item);
        holder2.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Nothing happens when no listener has been set.
                    listener.onItemClick(v, item, position);
                }
            }
        });
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

}
