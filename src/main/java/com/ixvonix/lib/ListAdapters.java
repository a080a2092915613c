/*
 * Holds BaseAdapter, a RecyclerView adapter that forwards each framework method to an abstract,
 * data-named one, so a category list supplies only its count, holder creation and binding.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/** Adapters of the category pages. */
public final class ListAdapters {

    private ListAdapters() {
    }

    /**
     * A list whose size is its data count and whose holders are made with an inflater; the view
     * type of a position is its data view type.
     */
    public abstract static class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

        public abstract int getDataCount();

        /**
         * Returns 0 for every position, so a list with one kind of row need not override it.
         */
        public int getDataViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater comes from the parent's context, so inflated rows take the parent's
            // theme.
            return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position is passed through unchanged, so the data index equals the adapter
            // position.
            onBindItemViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return getDataViewType(position);
        }

        @Override
        public int getItemCount() {
            return getDataCount();
        }
    }
}
