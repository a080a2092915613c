/*
 * Grid adapter for themes with an optional header slot at position 0. When the featured list is
 * non-empty, every position shifts by one: the data count gains one, position 0 reports
 * TYPE_HEADER and spans the whole row through createSpanSizeLookup, and getTheme subtracts one.
 * Only TYPE_THEME positions get a ThemeViewHolder2, whose taps and action taps go to the
 * ThemeListener with the theme and the bound position.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.model.app.MNXNTheme;
import com.obtetix.lib.nxn.widget.MNXNSingleThemeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThemeListAdapter extends ListAdapters.BaseAdapter {
    protected static final int TYPE_THEME = 0;
    protected static final int TYPE_HEADER = 2;
    protected final Object lock = new Object();
    protected ThemeListener listener;
    protected List<MNXNTheme> themes = new ArrayList<>();
    protected List<MNXNTheme> featured;
    protected int spanCount;
    protected String category;

    /**
     * This constructor, which the two-argument one also uses, creates the featured list. With the
     * viewType constructor, featured stays null until setFeatured is called, and getDataCount,
     * getItemViewType and getTheme all read it.
     */
    public ThemeListAdapter(Context context, int spanCount, String category) {
        this.featured = new ArrayList<>();
        this.spanCount = spanCount;
        this.category = category;
    }

    public ThemeListAdapter(Context context, int spanCount, int viewType) {
        this.spanCount = spanCount;
    }

    public ThemeListAdapter(Context context, int spanCount) {
        this(context, spanCount, "");
    }


    public void setFeatured(List<MNXNTheme> featured){
        // The list is stored as given, not copied. An empty list turns the header slot off.
        this.featured = featured;
    }

    public void setListener(ThemeListener listener) {
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int type) {
        switch (type) {
            case TYPE_THEME: {
                return ThemeViewHolder2.create(layoutInflater, viewGroup, type);
            }
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ThemeViewHolder2) {

            // position is captured at bind time, so both listeners report that value.
            final MNXNTheme theme = getTheme(position);
            ThemeViewHolder2 vh = (ThemeViewHolder2) viewHolder;
            vh.bindTheme(theme);

            vh.themeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThemeListAdapter.this.listener != null) {
                        ThemeListAdapter.this.listener.onThemeClick(v, theme, position);
                    }
                }
            });

            vh.themeView.setOnActionClickListener(new MNXNSingleThemeView.OnActionClickListener() {
                @Override
                public void onActionClick(View v) {
                    if (ThemeListAdapter.this.listener != null) {
                        ThemeListAdapter.this.listener.onThemeActionClick(v, theme, position);
                    }
                }
            });
        }
    }


    @Override
    public int getDataCount() {
        int count = themes.size();
        // For example, 10 themes with a non-empty featured list give 11 positions: 0 for the
        // header and 1 to 10 for themes.
        return !featured.isEmpty() ? count+1 : count;
    }

    public void addThemes(Collection<MNXNTheme> themes) {
        if (themes == null) return;
        synchronized (lock) {
            // Themes are only ever appended here, never replaced, and the change is announced with
            // a full refresh.
            this.themes.addAll(themes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !featured.isEmpty()) return TYPE_HEADER;
        return TYPE_THEME;
    }

    public MNXNTheme getTheme(int position) {
        // For example, with featured themes present, position 3 reads themes index 2; without them
        // it reads index 3.
        int index = featured.isEmpty() ? position : position - 1;
        return themes.get(index);
    }

    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With spanCount 3, the header fills all three columns and each theme takes one.
                return getItemViewType(position) == TYPE_HEADER ? spanCount: 1;
            }
        };
    }

    public interface ThemeListener {
        void onThemeClick(View view, MNXNTheme theme, int position);

        void onThemeActionClick(View view, MNXNTheme theme, int position);
    }
}
