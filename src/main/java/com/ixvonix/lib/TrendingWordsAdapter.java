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
 * The trending words, as many as fill two rows of the grid; tapping one searches it.
 */
public class TrendingWordsAdapter extends RecyclerView.Adapter<SearchItemHolder> {

    private final int maxCount;
    private final List<String> words = new ArrayList<>();
    @Nullable
    private TrendingWordClickListener clickListener;

    public TrendingWordsAdapter(int spanCount) {
        this.maxCount = spanCount * 2;
    }

    public void setWords(List<String> words) {
        this.words.clear();
        for (int i = 0; i < words.size() && i < maxCount; i++) {
            this.words.add(words.get(i));
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setClickListener(@Nullable TrendingWordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchItemHolder holder, int position) {
        final String word = words.get(position);
        holder.text.setText(word);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(word);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public interface TrendingWordClickListener {
        void onClick(@Nullable String keyword);
    }
}
