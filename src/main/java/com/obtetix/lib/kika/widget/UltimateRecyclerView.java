/*
 * Keeps a loading view and an error view in step with the RecyclerView it wraps. Callers switch
 * between loading and error with showLoading and showError, and an observer registered on the
 * current adapter hides both once items exist. The setters forward to the inner list.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.test.launcher.vn.R;

/**
 * A RecyclerView with a loading view and an error view over it. The loading or error view goes
 * away as soon as the adapter holds items.
 */
public class UltimateRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private final View loadingView;
    private final View emptyView;
    private final TextView errorText;

    /**
     * Only count-changing events are watched; range changes keep the count and need no check.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateState();
        }
    };

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated children inside this FrameLayout. The four ids below
        // must exist in that layout, or the final fields are null and later calls throw.
        LayoutInflater.from(context).inflate(R.layout.layout_ultimate_recycler_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.ultimate_list);
        loadingView = findViewById(R.id.ultimate_loading);
        emptyView = findViewById(R.id.ultimate_error);
        errorText = (TextView) findViewById(R.id.ultimate_error_text);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        final RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            // Detaching from the old adapter stops its later updates from hiding the views. It
            // also keeps a re-set adapter from being registered twice, which RecyclerView rejects.
            old.unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            // No check runs here, so an adapter that already holds items leaves the views
            // unchanged until its next change notification.
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    /**
     * Shows the message; a tap on it calls retry when one is given.
     */
    public void showError(@Nullable String message, @Nullable OnClickListener retry) {
        loadingView.setVisibility(GONE);
        errorText.setText(message);
        emptyView.setVisibility(VISIBLE);
        emptyView.setOnClickListener(retry);
        // This must follow setOnClickListener, which makes the view clickable for any non-null
        // listener. With no retry, the view stays non-clickable and does not consume taps.
        emptyView.setClickable(retry != null);
    }

    private void updateState() {
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only hides: an adapter that becomes empty brings back neither view.
        if (adapter != null && adapter.getItemCount() > 0) {
            loadingView.setVisibility(GONE);
            emptyView.setVisibility(GONE);
        }
    }
}
