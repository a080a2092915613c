/*
 * Adapts a SuggestionsDataSource to RecyclerView and to the SelectableAdapter contract. The inner
 * adapter draws each suggestion string with the first row factory that accepts it, and binds the
 * row with the current query and with its position as its id. A tap, or a selectPosition call,
 * tells every selection listener that position. submitUpdate replaces the source's data and
 * rebinds all rows.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.search.views.WebSearchSuggestionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the data source's suggestions in a RecyclerView; an item's id is its position, and a tap
 * selects it.
 */
public class ListWrapperAdapter<A extends RecyclerView.Adapter<SearchItemHolder>> implements SelectableAdapter<A> {

    private final SuggestionsDataSource dataSource;
    private final List<SearchAdapterListener> listeners = new ArrayList<>();
    private View.OnFocusChangeListener focusListener;

    /** The row makers, tried in order: web suggestions, then the plain row. */
    private List<SuggestionViewFactory> factories;

    private final RecyclerView.Adapter<SearchItemHolder> adapter = new RecyclerView.Adapter<SearchItemHolder>() {
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            Context context = recyclerView.getContext();
            // Filled only here, on attach, with that RecyclerView's context; before then factories
            // is null and no row can be made. The order matters because getItemViewType returns
            // the index of the first factory that accepts.
            factories = new ArrayList<>();
            factories.add(new WebSearchSuggestionView.WebSearchSuggestionFactory(context));
            factories.add(new DefaultSuggestionView.DefaultSuggestionFactory(context));
        }

        @Override
        public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchItemHolder(factories.get(viewType).createView(parent));
        }

        @Override
        public int getItemViewType(int position) {
            SuggestionItem item = getSuggestion(position);
            for (int i = 0; i < factories.size(); i++) {
                if (factories.get(i).accepts(item)) {
                    // The view type is that index, and onCreateViewHolder looks the factory up by
                    // it. An item the web factory accepts gets type 0; any other gets the default
                    // factory's 1.
                    return i;
                }
            }
            // When no factory accepts, the last one, the default row, is used.
            return factories.size() - 1;
        }

        @Override
        public void onBindViewHolder(final SearchItemHolder holder, int position) {
            SuggestionView row = (SuggestionView) holder.itemView;
            row.bind(getSuggestion(position), dataSource.getItemList().getQuery());
            // A tap on the row comes back through onSuggestionClicked with its position
            row.setCallback(ListWrapperAdapter.this, position);
            // The focus listener is applied on each bind, so a listener set later reaches a row
            // only when that row is bound again.
            holder.itemView.setOnFocusChangeListener(focusListener);
        }

        @Override
        public int getItemCount() {
            return dataSource.getCount();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, and onSuggestionClicked casts it back to an int. After
            // submitUpdate, the same id points at whatever suggestion now holds that position.
            return position;
        }
    };

    /** The suggestions come from the web search's suggestion source. */
    private SuggestionItem getSuggestion(int position) {
        String text = dataSource.getItemList().get(position);
        return new SuggestionItem(text, null, null, null, false, true);
    }

    @Override
    public void onSuggestionClicked(long id) {
        selectPosition((int) id);
    }

    @Override
    public void onSuggestionLongClicked(long id) {
    }

    public ListWrapperAdapter(SuggestionsDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @SuppressWarnings("unchecked")
    @Override
    public A getAdapter() {
        return (A) adapter;
    }

    @Override
    public void submitUpdate(AdapterUpdate update) {
        dataSource.setUpdate(update);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectPosition(int position) {
        if (position < 0 || position >= dataSource.getCount()) {
            return;
        }
        // Iterates over a copy so that a listener may add or remove listeners while it is being
        // told; an out-of-range position was already dropped above without notice.
        for (SearchAdapterListener listener : new ArrayList<>(listeners)) {
            listener.onItemSelected(this, position);
        }
    }

    @Override
    public SearchItemSelection getItemAt(long itemId) {
        if (itemId < 0 || itemId >= dataSource.getCount()) {
            return null;
        }
        // Uses the same bounds as selectPosition; an id outside them gives null.
        return new SearchItemSelection(dataSource.getItemList(), (int) itemId);
    }

    @Override
    public void addSelectionListener(SearchAdapterListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener listener) {
        focusListener = listener;
    }
}
