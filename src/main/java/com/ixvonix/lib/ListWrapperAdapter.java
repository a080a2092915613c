package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.test.launcher.vn.R;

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

    private final RecyclerView.Adapter<SearchItemHolder> adapter = new RecyclerView.Adapter<SearchItemHolder>() {
        @Override
        public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false));
        }

        @Override
        public void onBindViewHolder(final SearchItemHolder holder, int position) {
            holder.text.setText(dataSource.getItemList().get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition(holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnFocusChangeListener(focusListener);
        }

        @Override
        public int getItemCount() {
            return dataSource.getCount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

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
        for (SearchAdapterListener listener : new ArrayList<>(listeners)) {
            listener.onItemSelected(this, position);
        }
    }

    @Override
    public SearchItemSelection getItemAt(long itemId) {
        if (itemId < 0 || itemId >= dataSource.getCount()) {
            return null;
        }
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
