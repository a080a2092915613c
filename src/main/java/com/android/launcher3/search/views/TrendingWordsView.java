/*
 * Shows trending words in a grid: each constructor inflates the view_trending_words layout into
 * this frame, finds its RecyclerView and gives it a GridLayoutManager. Callers then supply a
 * TrendingWordsAdapter, push new word lists through updateWords, and each call that sets the view
 * VISIBLE asks the adapter to refresh.
 */
package com.android.launcher3.search.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ixvonix.lib.TrendingWordsAdapter;
import com.test.launcher.vn.R;

import java.util.List;

public class TrendingWordsView extends FrameLayout {

    @Nullable
    private RecyclerView wordsRecyclerView;

    public TrendingWordsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TrendingWordsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrendingWordsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TrendingWordsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors route here, so the view is set up the same way however it is created.
     */
    private void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_trending_words, this);

        wordsRecyclerView = (RecyclerView) findViewById(R.id.trending_words_rv);

        setupLayoutManager();
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Both null checks let visibility change before init or before an adapter is set; the cast
        // assumes the adapter came through setTrendingWordsContent.
        if (visibility == VISIBLE && wordsRecyclerView != null && wordsRecyclerView.getAdapter() != null) {
            ((TrendingWordsAdapter) wordsRecyclerView.getAdapter()).refresh();
        }
    }

    /**
     * Read from resources on each call, so it reflects the current configuration's
     * trending_words_span value.
     */
    public int getSpanCount() {
        Resources r2 = getContext().getResources();
        return r2.getInteger(R.integer.trending_words_span);
    }

    private void setupLayoutManager() {
        // If the layout has no trending_words_rv, no layout manager is installed and
        // setTrendingWordsContent also returns early.
        if (wordsRecyclerView == null) {
            return;
        }

        Context c = getContext();
        final int spanCount = getSpanCount();
        GridLayoutManager glm = new GridLayoutManager(c, spanCount);
        wordsRecyclerView.setLayoutManager(glm);
    }

    public void setTrendingWordsContent(@NonNull TrendingWordsAdapter adapter) {
        if (wordsRecyclerView == null) {
            return;
        }

        wordsRecyclerView.setAdapter(adapter);
    }

    public void updateWords(List<String> words) {
        // Until an adapter is set, the words are not stored anywhere and are lost.
        if (wordsRecyclerView.getAdapter() != null) {
            ((TrendingWordsAdapter) wordsRecyclerView.getAdapter()).setWords(words);
        }
    }
}
