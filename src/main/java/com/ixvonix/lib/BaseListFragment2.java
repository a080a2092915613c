/*
 * Base for a fragment that shows a grid of items of type T, with the adapter, click handling and
 * data loading left to subclasses. onCreateView lets the superclass inflate the view, then finds
 * the recycler view and builds the layout manager and adapter through the subclass hooks. It
 * routes adapter clicks to getItemClickListener, shows the loading state, and starts loadContent.
 * Results reach the adapter through showList. The fragment registers itself with RecommendManager
 * in onCreateView and removes itself in onDestroyView, so the two must stay paired. A separate
 * listener list lets outside code hear about clicks when a subclass calls notifyItemClick.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.KikaWallpaperList;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseListFragment2<T> extends BaseThemeFragment implements RecommendManager.RecommendListener {

    public static final String TYPE_THEME_LATEST = "theme_latest";
    public static final String TYPE_THEME_ALL = "theme_all";

    @Nullable
    protected BaseRecommendAdapter<T> adapter;

    /**
     * Copy-on-write, so the loop in notifyItemClick walks a snapshot, and a listener added during
     * dispatch is not called in that same pass.
     */
    @NonNull
    private final List<BaseRecommendAdapter.OnItemClickListener<T>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set once by each subclass constructor, for example ThemeAllFragment passes TYPE_THEME_ALL;
     * this class stores it but never reads it.
     */
    @NonNull
    protected String dataType;

    protected BaseListFragment2(@NonNull String dataType) {
        this.dataType = dataType;
    }

    public void addItemClickListener(@NonNull BaseRecommendAdapter.OnItemClickListener<T> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Calls every registered listener in the order it was added and skips null entries; nothing in
     * this class calls it, so a subclass must call it from its own click path.
     */
    protected void notifyItemClick(View v, T data, int position) {
        synchronized (listeners) {
            for (BaseRecommendAdapter.OnItemClickListener<T> listener : listeners) {
                if (listener != null) {
                    listener.onItemClick(v, data, position);
                }
            }
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.ml_fragment_wallpaper_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass returns no view, nothing is wired and the fragment is not registered
        // with RecommendManager.
        if (root != null) {
            RecyclerView.LayoutManager layoutManager = createLayoutManager();

            recyclerView = (UltimateRecyclerView) root.findViewById(R.id.recycler_view);
            // createAdapter is declared non-null, so its result is used without a check.
            adapter = createAdapter();
            adapter.setOnItemClickListener(getItemClickListener());

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            // Loading is shown first, so the spinner stays until showList fills the adapter or a
            // showError call replaces it.
            recyclerView.showLoading();
            loadContent();

            // Registered only after the first load has started; onDestroyView removes this same
            // registration.
            RecommendManager.getInstance().addListener(this);
        }
        return root;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        return new GridLayoutManager(getActivity(), spanCount);
    }

    private void loadContent() {
        // When RecommendManager reports an active call, onRecommendsChanged runs instead of
        // loadData; the default onRecommendsChanged does nothing, so that branch only loads data
        // if a subclass overrides it.
        boolean isLocker = RecommendManager.getInstance().hasActiveCall();
        if (isLocker) {
            onRecommendsChanged();
        } else {
            loadData();
        }
    }

    /**
     * An empty list shows the empty_data message, but only while getContext is non-null, so the
     * string lookup is skipped once the fragment is detached; otherwise the items go to
     * adapter.addItems.
     */
    protected synchronized void showList(@NonNull List<T> list) {
        if (list.size() == 0) {
            if (getContext() != null) {
                showError(getString(R.string.empty_data));
            }
            return;
        }
        if (adapter != null) {
            adapter.addItems(list);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the superclass tears down the view, so no recommend callback arrives
        // for a destroyed view.
        RecommendManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    protected void resetView() {
        super.resetView();

    }

    protected abstract BaseRecommendAdapter.OnItemClickListener<T> getItemClickListener();

    @Override
    public void onRecommendsChanged() {
        // do nothing
    }

    protected abstract void loadData();

    @NonNull
    protected abstract BaseRecommendAdapter<T> createAdapter();

    protected abstract void onListLoaded(@Nullable KikaWallpaperList<T> wallpaperList);
}
