/*
 * Lists past search queries in the order given, reuses the suggestion row layout, and reports a
 * tapped query to an optional listener.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The past queries, newest first; tapping one searches it again.
 */
public class HistoryAdapter extends RecyclerView.Adapter<SearchItemHolder> {

    private final List<String> history = new ArrayList<>();
    @Nullable
    private HistoryClickListener clickListener;

    public void setHistory(List<String> history) {
        this.history.clear();
        // The list is copied, so later changes to the caller's list don't show until the history
        // is set again.
        this.history.addAll(history);
        notifyDataSetChanged();
    }

    public void setClickListener(@Nullable HistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchItemHolder holder, int position) {
        // The query is captured per binding, so a tap reports the text that row shows.
        final String keyword = history.get(position);
        holder.text.setText(keyword);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set or cleared after binding;
                // with no listener a tap does nothing.
                if (clickListener != null) {
                    clickListener.onClick(keyword);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    public interface HistoryClickListener {
        void onClick(@Nullable String keyword);
    }
}
