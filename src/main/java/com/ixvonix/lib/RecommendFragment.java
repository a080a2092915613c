/*
 * Shows a grid of recommended apps and opens a detail screen for the one tapped. onCreateView
 * wires a LockerAdapter, then either reuses RecommendManager's list while the manager has an
 * active call or fetches one itself. It also registers for manager updates until onDestroyView.
 * Every list, fetched or pushed, passes through showRecommends, which drops packages already
 * installed before handing the rest to the adapter. A tap opens LockerDetailActivity with the
 * Recommend converted to a Locker, then goes to every listener added through addListener.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.LockerDetailActivity;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RecommendFragment extends BaseThemeFragment implements RecommendManager.RecommendListener, LockerAdapter.OnItemClickListener {

    private LockerAdapter adapter;
    private List<Recommend> recommends = new LinkedList<>();
    /**
     * Copy-on-write, so adding a listener while notifyListeners iterates cannot break the loop;
     * both synchronized blocks also lock on it.
     */
    @NonNull
    private final List<LockerAdapter.OnItemClickListener> listeners = new CopyOnWriteArrayList<>();

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    public static RecommendFragment newInstance(final @ColorInt int bgColor) {
        return newInstance(bgColor, false);
    }

    public static RecommendFragment newInstance(final @ColorInt int bgColor, final boolean disableAdTag) {
        final RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(createArgs(bgColor, disableAdTag));

        return fragment;
    }

    public static RecommendFragment newInstanceWithSizes(final @ColorInt int bgColor, final boolean disableAdTag, final int cardWidth, final int cardHeight, final int cardRadius) {
        final RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(createArgs(bgColor, disableAdTag, cardWidth, cardHeight, cardRadius));

        return fragment;
    }

    public void addListener(@NonNull final LockerAdapter.OnItemClickListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    private void notifyListeners(final View view, final Recommend recommend, final int position) {
        synchronized (listeners) {
            for (final LockerAdapter.OnItemClickListener l : listeners) {
                if (l != null) {
                    l.onItemClick(view, recommend, position);
                }
            }
        }
    }

    @LayoutRes
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_keyboard_theme;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        // One span count drives both the layout manager and the adapter.
        final int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);

        // disableAdTag and the card sizes are not declared in this class; they come from the base
        // class.
        adapter = new LockerAdapter(getActivity(), spanCount, disableAdTag, cardWidth, cardHeight, cardRadius);
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.showLoading();

        // Data is requested before this fragment registers with RecommendManager; later updates
        // arrive through onRecommendsChanged.
        loadData();

        RecommendManager.getInstance().addListener(this);

        return view;
    }

    private void loadData() {
        // While the manager has a call in flight, its current list is shown instead of starting a
        // second request.
        if (RecommendManager.getInstance().hasActiveCall()) {
            onRecommendsChanged();
        } else {
            // A non-empty key always selects fetchRecommend; fetchLockerAppList is used only for a
            // null or empty key.
            fetchRecommends("7c9x1tr_4t");
        }
    }

    private void fetchRecommends(@Nullable final String key) {
        Call<ResultData<RecommendList>> call;
        if (TextUtils.isEmpty(key)) {
            call = RequestManager.getInstance().getService().fetchLockerAppList();
        } else {
            call = RequestManager.getInstance().getService().fetchRecommend(key);
        }

        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                // A null anywhere along data.data.recommendList, or an empty list, counts as no
                // data.
                if (data != null && data.data != null && data.data.recommendList != null
                        && data.data.recommendList.size() != 0) {
                    showRecommends(data.data.recommendList);
                } else {
                    // Removes this request from the RequestManager cache, then calls the
                    // fragment's own showError explicitly, so this case offers no retry tap,
                    // unlike the errors below.
                    RequestManager.removeCache(RequestManager.getInstance().getCache(), response.raw().request());
                    RecommendFragment.this.showError(getResources().getString(R.string.empty_data));
                }
            }

            @Override
            public void onError(Response<ResultData<RecommendList>> responseBody, RequestManager.Error error, String message) {
                super.onError(responseBody, error, message);
                showError(message);
            }

            @Override
            public void onFailure(Response<ResultData<RecommendList>> response, String message) {
                super.onFailure(response, message);
                showError(message);
            }

            @Override
            public void onNetworkError(IOException e) {
                super.onNetworkError(e);
                showError(getString(R.string.connection_error_network));
            }

            // Shadows the fragment's showError inside this callback; tapping the error view
            // retries fetchRecommends with the same key.
            private void showError(String message) {
                recyclerView.showError(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchRecommends(key);
                    }
                });
            }
        });
        addCall(call);
    }

    /**
     * Synchronized on the fragment. recommends is cleared and refilled only with packages not yet
     * installed. If three arrive and two are installed, the adapter gets one; if all are
     * installed, the no-more-data error shows instead. With a null adapter, recommends stays
     * empty.
     */
    private synchronized void showRecommends(List<Recommend> recommendList) {
        if (recommendList == null || recommendList.size() == 0) {
            if (getContext() != null) {
                showError(getString(R.string.empty_data));
            }

            return;
        }

        recommends.clear();

        if (adapter != null) {
            // skip apps that are already installed
            for (Recommend recommend : recommendList) {
                if (!PackageUtils.isPackageInstalled(AppContextHolder.getContext(), recommend.pkgName)) {
                    recommends.add(recommend);
                }
            }

            if (recommends.size() == 0) {
                showError(getString(R.string.no_more_data));
                return;
            }

            adapter.addRecommends(recommends);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, so manager updates stop reaching a fragment whose
        // view is gone.
        RecommendManager.getInstance().removeListener(this);

        super.onDestroyView();
    }

    @Override
    public void onRecommendsChanged() {
        // Also called directly from loadData; a null or empty manager list shows the empty-data
        // error while attached.
        final List<Recommend> recommends = RecommendManager.getInstance().getRecommends();

        showRecommends(recommends);
    }

    @Override
    public void onItemClick(View view, Recommend recommend, int position) {
        // The detail screen starts before listeners hear of the tap, with the Recommend copied
        // into a Locker.
        getContext().startActivity(LockerDetailActivity.createIntent(getContext(), toLocker(recommend), null));

        notifyListeners(view, recommend, position);
    }

    private Locker toLocker(final Recommend recommend) {
        // Only six fields are copied, and the recommend's image becomes the locker's icon.
        final Locker locker = new Locker();
        locker.key = recommend.key;
        locker.name = recommend.name;
        locker.description = recommend.description;
        locker.icon = recommend.image;
        locker.url = recommend.url;
        locker.pkgName = recommend.pkgName;
        return locker;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
    }
}
