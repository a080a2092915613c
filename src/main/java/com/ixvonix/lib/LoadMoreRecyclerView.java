/*
 * RecyclerView that asks a listener for more rows when scrolling nears the end of the list, and
 * shows a progress-bar footer row while they load. attachScrollListener installs the scroll check,
 * and setAdapter must receive a LoadMoreAdapter whose change notifications run checkLoadMore. The
 * loading flag they share blocks repeat requests from the first request until the adapter reports
 * any change. detachScrollListener removes the check and resets the adapter's footer.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.List;

public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * Default number of rows from the end at which a load is requested; setOnLoadMoreListener uses
     * it.
     */
    private static final int DEFAULT_THRESHOLD = 3;

    private OnScrollListener scrollListener;
    private LoadMoreAdapter loadMoreAdapter;
    private OnLoadMoreListener loadMoreListener;

    private int threshold = DEFAULT_THRESHOLD;
    /**
     * True from a load request until the adapter reports any data change; while it is true,
     * scrolling requests nothing more.
     */
    private boolean loading = false;


    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called, directly or through setOnLoadMoreListener, before scrolling can reach the
     * threshold, because onScrolled calls the listener without a null check. The threshold is also
     * the data count that checkLoadMore needs before it shows the footer.
     */
    public void configureLoadMore(OnLoadMoreListener loadMoreListener, int threshold) {
        this.loadMoreListener = loadMoreListener;
        this.threshold = threshold;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        configureLoadMore(loadMoreListener, DEFAULT_THRESHOLD);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Replaces any earlier scroll listener, so repeated calls leave only one listener from this
     * method.
     */
    public void attachScrollListener() {
        if (scrollListener != null) {
            removeOnScrollListener(scrollListener);
        }
        scrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (loading) {
                    return;
                }
                int totalItemCount = getLayoutManager().getItemCount();
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] lastItems = lm.findLastVisibleItemPositions(null);
                    // For staggered grids the window scales with the span count, and only the
                    // first span's last visible position is used: threshold 3 with 2 spans and 50
                    // rows loads once that position reaches 44.
                    int slidingWindow = threshold * lm.getSpanCount();
                    int lastVisibleItem = lastItems[0];
                    if (totalItemCount - lastVisibleItem > slidingWindow) {
                        return;
                    }
                } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    // Loads when at most threshold rows lie past the last visible one, counting
                    // the footer row when it is enabled: with 20 rows and threshold 3, position 17
                    // triggers a load and 16 does not.
                    if (totalItemCount - lastVisibleItem > threshold) {
                        return;
                    }
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    if (totalItemCount - lastVisibleItem > threshold) {
                        return;
                    }
                } else {
                    // Any other layout manager never triggers loading.
                    return;
                }
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.showFooter();
                }
                // Set after showFooter, whose change notification runs checkLoadMore and clears it.
                loading = true;
                // The position passed is that of the last row, which is the footer row when it is
                // enabled.
                loadMoreListener.onLoadMore(LoadMoreRecyclerView.this, totalItemCount - 1);
            }
        };
        addOnScrollListener(scrollListener);
    }

    /**
     * Besides removing the scroll check, this resets the adapter, which turns off the footer row
     * and forces a full rebind.
     */
    public void detachScrollListener() {
        if (scrollListener != null) {
            removeOnScrollListener(scrollListener);
        }
        scrollListener = null;
        if (loadMoreAdapter != null) {
            loadMoreAdapter.reset();
        }
    }

    @Override
    public LoadMoreAdapter getAdapter() {
        return loadMoreAdapter;
    }

    /**
     * A null adapter is passed to the superclass but leaves loadMoreAdapter as it was. Each call
     * registers a new observer that routes every kind of change notification to checkLoadMore.
     */
    public void setAdapter(LoadMoreAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter == null) {
            return;
        }
        loadMoreAdapter = adapter;
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkLoadMore();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                checkLoadMore();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                checkLoadMore();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                checkLoadMore();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkLoadMore();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                checkLoadMore();
            }
        });
    }

    /**
     * Runs on each adapter change and clears loading so the next scroll may request again. Only
     * while the scroll check is attached, it shows the footer's progress bar once the data count
     * reaches the threshold and hides it below that: threshold 3 with 2 rows hides it. The
     * notifyItemChanged from showFooter or hideFooter calls back here, and that second pass stops
     * because the footer state already matches.
     */
    private void checkLoadMore() {
        if (loadMoreAdapter == null) {
            return;
        }
        if (loading) {
            loading = false;
        }
        if (scrollListener == null) {
            return;
        }
        if (loadMoreAdapter.getDataCount() >= threshold) {
            loadMoreAdapter.showFooter();
        } else {
            loadMoreAdapter.hideFooter();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(LoadMoreRecyclerView rv, int itemCount);
    }

    /**
     * Adapter that appends an optional footer row after getDataCount data rows; because the footer
     * comes last, data positions equal adapter positions for subclasses.
     */
    public static abstract class LoadMoreAdapter<VH extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private FooterViewHolder footerViewHolder;
        private View footerView;
        private boolean footerEnabled = false;
        private boolean footerVisible = false;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The footer type inflates the progress-bar layout, and the newest footer holder and
            // view are kept in fields.
            if (viewType == ViewType.VIEW_TYPE_FOOTER) {
                footerView = inflater.inflate(R.layout.bottom_progress_bar, parent, false);
                footerViewHolder = new FooterViewHolder(footerView);
                return footerViewHolder;
            }
            return createItemViewHolder(inflater, parent, viewType);
        }

        public abstract VH createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The progress bar follows footerVisible only at bind time, which is why showFooter
            // and hideFooter notify the footer position.
            if (holder instanceof FooterViewHolder) {
                if (footerVisible) {
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                }
                return;
            }
            bindItemViewHolder((VH) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract void bindItemViewHolder(VH holder, int position);

        @Override
        public int getItemViewType(int position) {
            // With the footer enabled and 10 data rows, getItemCount is 11 and position 10 is the
            // footer.
            if (footerEnabled && position == getItemCount() - 1) {
                return ViewType.VIEW_TYPE_FOOTER;
            }
            return getItemType(position);
        }

        /**
         * Subclasses may override this for several item types; a value equal to VIEW_TYPE_FOOTER
         * would be routed to the footer holder.
         */
        public int getItemType(int position) {
            return ViewType.VIEW_TYPE_ITEM;
        }

        public abstract int getDataCount();

        @Override
        public int getItemCount() {
            int itemCount = footerEnabled ? 1 : 0;
            return getDataCount() + itemCount;
        }

        public boolean isEmpty() {
            return getDataCount() == 0;
        }

        /**
         * Notifies only when the state flips, so repeated calls cause no rebind; when the footer
         * is not enabled, the notified position is the last data row.
         */
        public void showFooter() {
            if (!footerVisible) {
                footerVisible = true;
                this.notifyItemChanged(getItemCount() - 1);
            }
        }

        public void hideFooter() {
            if (footerVisible) {
                footerVisible = false;
                this.notifyItemChanged(getItemCount() - 1);
            }
        }

        /**
         * Turns the footer row off entirely, so enableFooter is needed before it can appear again.
         */
        public void reset() {
            footerVisible = false;
            footerEnabled = false;
            notifyDataSetChanged();
        }

        /**
         * Sets only the flag without notifying, so the extra row reaches the RecyclerView with the
         * next change notification.
         */
        public void enableFooter() {
            footerEnabled = true;
        }
    }


    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_bottom);
        }
    }

    public interface ViewType {
        int VIEW_TYPE_ITEM = 0x11000000;
        int VIEW_TYPE_FOOTER = VIEW_TYPE_ITEM + 1;
    }
}
