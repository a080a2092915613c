/*
 * Shows Recommend items in a grid through a CornerRecommendAdapter and can play GIF previews for
 * some of the fully visible cards. Data comes from RecommendCache with a ten-minute expiry, or
 * from RecommendManager when that manager has an active call. Either source goes through
 * showRecommendList, which drops already-installed packages, lets subclasses reorder the rest, and
 * feeds the adapter. The recommendations list is shared state, because updateVisibleGifs indexes
 * it by adapter position. firstVisiblePosition and lastVisiblePosition cache the last range it
 * handled. onCreateView must set layoutManager and adapter before loading, because both result
 * paths read them.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.LauncherDetailActivity;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class KeyboardThemeListFragment extends BaseThemeFragment implements RecommendManager.RecommendListener, CornerRecommendAdapter.OnItemClickListener {

    /**
     * Argument keys read back by getUtmSource and getCampaignRef, and written by the builders.
     */
    protected static final String UTM_SOURCE_KEY = "KEY_UTM_SOURCE";
    protected static final String CAMPAIGN_REF_KEY = "KEY_CAMPAIGN_REF";
    /**
     * Sent as the medium on every detail launch from this fragment and from LiveWallpaperFragment.
     */
    protected static final String THEME_CENTER_TAG = "ThemeCenter";
    private CornerRecommendAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The filtered and prepared list last given to the adapter; updateVisibleGifs reads
     * recommendations.get(i) for visible position i, so it relies on this list's order matching
     * the adapter's.
     */
    private List<Recommend> recommendations = new LinkedList<>();
    @NonNull
    private final List<CornerRecommendAdapter.OnItemClickListener> itemClickListeners = new CopyOnWriteArrayList<>();
    /**
     * -1 means no visible range is cached; removeRecommend resets both to -1 to force the next
     * updateVisibleGifs call to recompute.
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;

    public static KeyboardThemeListFragment newInstance() {
        return new KeyboardThemeListFragment();
    }

    public static KeyboardThemeListFragment newInstanceForColor(@ColorInt int color) {
        return newInstanceWithAdTag(color, false, DEFAULT_AD_TAG_POS);
    }

    public static KeyboardThemeListFragment newInstanceWithAdTag(@ColorInt int color, boolean showInfo, @NonNull CornerGravity.Corner adTagPos) {
        return newInstanceWithAdTagAndSource(color, showInfo, adTagPos, null);
    }

    public static KeyboardThemeListFragment newInstanceWithAdTagAndSource(@ColorInt int color, boolean showInfo, @NonNull CornerGravity.Corner adTagPos, String utmSource) {
        return new KeyboardThemeListBuilder()
            .setColor(color)
            .setShowInfo(showInfo)
            .setAdTagPos(adTagPos)
            .setUtmSource(utmSource)
            .build();
    }

    public void addItemClickListener(@NonNull CornerRecommendAdapter.OnItemClickListener listener) {
        synchronized (itemClickListeners) {
            itemClickListeners.add(listener);
        }
    }

    /**
     * Calls every outside listener in the order it was added and skips null entries; onItemClick
     * calls it after launching the detail screen.
     */
    protected void notifyItemClick(View v, Recommend data, int position) {
        synchronized (itemClickListeners) {
            for (CornerRecommendAdapter.OnItemClickListener listener : itemClickListeners) {
                if (listener != null) {
                    listener.onItemClick(v, data, position);
                }
            }
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.fragment_keyboard_theme;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = createLayoutManager();
        adapter = createAdapter();
        // The fragment itself is the adapter's click listener, so taps arrive at onItemClick
        // below.
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // GIF selection is refreshed only through this listener and after data or clicks, not on
        // every scroll frame.
        recyclerView.addOnScrollListener(createScrollListener());
        recyclerView.showLoading();
        loadInitialData();
        // Registered after the first load starts and removed again in onDestroyView.
        RecommendManager.getInstance().addListener(this);
        return view;
    }

    @NonNull
    public RecyclerView.LayoutManager createLayoutManager() {
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        return new GridLayoutManager(getActivity(), spanCount);
    }

    @NonNull
    public CornerRecommendAdapter createAdapter() {
        int spanCount = getResources().getInteger(R.integer.recycler_view_grid_layout_manager_locker_span_count);
        // Uses the same span-count resource as createLayoutManager, so the adapter's span matches
        // the grid. The ad-tag and card-size values come from fields of BaseThemeFragment.
        return new CornerRecommendAdapter(spanCount, disableAdTag, adTagPos, cardWidth, cardHeight, cardRadius);
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recomputes only when scrolling settles, because positions read during a drag or
                // fling are about to change.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateVisibleGifs();
                }
            }
        };
    }

    private void loadInitialData() {
        // Either pulls the manager's current list through onRecommendsChanged, or requests
        // recommendations using this class's source tag.
        boolean isLocker = RecommendManager.getInstance().hasActiveCall();
        if (isLocker) {
            onRecommendsChanged();
        } else {
            loadRecommendList(getSourceTag());
        }
    }

    private void loadRecommendList(@Nullable String mode) {
        final RecommendCache cache = RecommendCache.getInstance();
        // The last argument is an expiry of 600000 ms (ten minutes) passed to the cache.
        cache.loadRecommendWithExpiry(mode, new RequestManager.RequestCallback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> body) {
                // Each callback returns early once the fragment is detached, so a late response
                // never touches its view or resources.
                if (!isFragmentAttached()) return;
                // A null body, null data, null list or empty list all show the plain empty_data
                // message, and that message has no retry action.
                if (body == null || body.data == null || body.data.recommendList == null || body.data.recommendList.size() == 0) {
                    showError(getResources().getString(R.string.empty_data));
                    return;
                }
                showRecommendList(body.data.recommendList);
            }

            // Shows the error with a click action that repeats the request with the same mode.
            private void showErrorState(String msg) {
                recyclerView.showError(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRecommendList(mode);
                    }
                });
            }

            @Override
            public void onError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String message) {
                // The superclass handler runs first, before the attached check, so it runs even
                // for a detached fragment.
                super.onError(response, error, message);
                if (!isFragmentAttached()) return;
                showErrorState(message);
            }

            @Override
            public void onFailure(Response<ResultData<RecommendList>> response, String msg) {
                super.onFailure(response, msg);
                if (!isFragmentAttached()) return;
                showErrorState(msg);
            }

            @Override
            public void onException(IOException e) {
                super.onException(e);
                if (!isFragmentAttached()) return;
                showErrorState(getString(R.string.connection_error_network));
            }
        }, TimeUnit.MINUTES.toMillis(10));
    }

    /**
     * Synchronized on the fragment, so two result deliveries cannot interleave their clearing and
     * filling of recommendations. A null or empty input shows empty_data, but only while a context
     * exists.
     */
    public synchronized void showRecommendList(List<Recommend> list) {
        if (list == null || list.size() == 0) {
            if (getContext() != null) {
                showError(getString(R.string.empty_data));
            }
            return;
        }
        // Cleared before filtering, so the list always holds only the newest result, even when the
        // adapter is null and nothing is added afterwards.
        recommendations.clear();
        if (adapter != null) {
            for (Recommend recommend : list) {
                // Items whose package is already installed are dropped; for example, 5 recommends
                // with 2 installed leave 3.
                if (!PackageUtils.isPackageInstalled(AppContextHolder.getContext(), recommend.pkgName)) {
                    recommendations.add(recommend);
                }
            }
            // When every item was filtered out, no_more_data is shown instead of empty_data, which
            // tells this case apart from an empty response.
            if (recommendations.size() == 0) {
                showError(getString(R.string.no_more_data));
                return;
            }
            // subclasses may reorder recommendations by overriding prepareRecommendations.
            recommendations = prepareRecommendations(recommendations);
            adapter.addRecommends(recommendations);

            // Posted so GIF selection runs after the recycler view has laid out the new items and
            // the visible positions are valid.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateVisibleGifs();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        RecommendManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onRecommendsChanged() {
        // The manager's list takes the same path as a cache result, including the
        // installed-package filter.
        List<Recommend> recommends = RecommendManager.getInstance().getRecommends();
        showRecommendList(recommends);
    }

    /**
     * Open launcher detail.
     */
    @Override
    public void onItemClick(View v, Recommend data, int position) {
        Context context = getContext();

        LauncherDetailActivity.Builder builder =
            new LauncherDetailActivity.Builder()
                .setLauncher(ThemeConverter.toLauncher(data))
                .setSource(getUtmSource())
                .setMedium(THEME_CENTER_TAG)
                .setCampaignRef(getCampaignRef());
        // The detail screen is launched first, then outside listeners hear of the click, then the
        // item is recorded and deselected.
        context.startActivity(builder.build(context));
        notifyItemClick(v, data, position);
        removeRecommend(data);
    }

    protected void removeRecommend(Recommend recommend) {
        if (recommend == null) {
            return;
        }
        // Records the click by key; updateVisibleGifs then skips this item until
        // ClickRecord.isClickExpired reports true for it.
        ClickRecord.recordClick(recommend.key);
        // Deselected at once, so its GIF stops without waiting for the next selection pass.
        adapter.deselect(recommend);

        // Resetting the cached range defeats the unchanged-range shortcut, so the freed GIF slot
        // can go to another visible item even though nothing scrolled.
        firstVisiblePosition = -1;
        lastVisiblePosition = -1;
        updateVisibleGifs();
    }

    /**
     * Returns null when there are no arguments or no such key; a builder-made fragment always has
     * the key, but its value can be null.
     */
    protected String getUtmSource() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(UTM_SOURCE_KEY)) {
            return args.getString(UTM_SOURCE_KEY);
        }
        return null;
    }

    /**
     * Same lookup as getUtmSource; fragments made by KeyboardThemeBuilder or by the
     * LiveWallpaperFragment factories never put this key.
     */
    protected String getCampaignRef() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(CAMPAIGN_REF_KEY)) {
            return args.getString(CAMPAIGN_REF_KEY);
        }
        return null;
    }

    @Override
    protected void resetView() {
        super.resetView();
    }

    protected void updateVisibleGifs() {
        // A count of zero or less turns GIF previews off entirely, and the builders default it to
        // 0.
        if (previewGifCount <= 0) {
            return;
        }
        if (layoutManager == null || adapter == null) {
            return;
        }
        if (recommendations == null) {
            return;
        }
        // GridLayoutManager is a LinearLayoutManager, so the grid from createLayoutManager takes
        // this branch; any other kind of layout manager gets no previews.
        if (layoutManager instanceof LinearLayoutManager) {
            int firstPos = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            int lastPos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            // The same fully visible range as last time needs no new selection.
            if (firstVisiblePosition == firstPos && lastVisiblePosition == lastPos) {
                return;
            }
            Set<Recommend> set = new HashSet<>();
            // Only fully visible positions count. A first position of -1 (none visible) is
            // skipped, positions past the list end stop the loop, and so does reaching
            // previewGifCount. For example, with a count of 2 and visible range 3..8, where only
            // items 3, 5 and 6 qualify, the set becomes {3, 5} and the loop stops at 5.
            for (int i = firstPos; i <= lastPos; i++) {
                if (i < 0) {
                    continue;
                }
                if (i >= recommendations.size()) {
                    break;
                }
                Recommend r = recommendations.get(i);
                // An item qualifies only if it has a preview GIF and its last recorded click has
                // expired.
                if (r != null && !TextUtils.isEmpty(r.imgPreviewGif) && ClickRecord.isClickExpired(r.key)) {
                    set.add(r);
                }
                if (set.size() >= previewGifCount) {
                    break;
                }
            }
            // The adapter receives the whole new set, which may be empty, and the range is cached
            // only after that update.
            adapter.updateSelection(set);
            firstVisiblePosition = firstPos;
            lastVisiblePosition = lastPos;
        }
    }

    @NonNull
    public List<Recommend> prepareRecommendations(List<Recommend> recommendations) {
        return recommendations;
    }

    @NonNull
    protected String getSourceTag() {
        // Mode for the cache request, overridden by KeyboardThemeFragment and
        // LiveWallpaperFragment.
        return "mA1cfrwpx1";
    }

    /**
     * Same as KeyboardThemeBuilder but can also set a campaign ref, which is stored under
     * CAMPAIGN_REF_KEY and sent on every launcher-detail launch.
     */
    public static class KeyboardThemeListBuilder {
        private int color;
        private boolean showInfo = false;
        private CornerGravity.Corner adTagPos = DEFAULT_AD_TAG_POS;
        private String utmSource = null;
        private int previewGifCount = 0;
        private String campaignRef = null;
        private int cardRadius = 0;
        private int cardWidth = 0;
        private int cardHeight = 0;

        public KeyboardThemeListFragment.KeyboardThemeListBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public KeyboardThemeListFragment.KeyboardThemeListBuilder setShowInfo(boolean showInfo) {
            this.showInfo = showInfo;
            return this;
        }

        public KeyboardThemeListFragment.KeyboardThemeListBuilder setAdTagPos(CornerGravity.Corner adTagPos) {
            this.adTagPos = adTagPos;
            return this;
        }

        public KeyboardThemeListFragment.KeyboardThemeListBuilder setUtmSource(String utmSource) {
            this.utmSource = utmSource;
            return this;
        }

        public KeyboardThemeListFragment.KeyboardThemeListBuilder setPreviewGifCount(int previewGifCount) {
            this.previewGifCount = previewGifCount;
            return this;
        }

        public KeyboardThemeListFragment.KeyboardThemeListBuilder setCampaignRef(String campaignRef) {
            this.campaignRef = campaignRef;
            return this;
        }

        public KeyboardThemeListBuilder setCardSize(int cardWidth, int cardHeight, int cardRadius) {
            this.cardWidth = cardWidth;
            this.cardHeight = cardHeight;
            this.cardRadius = cardRadius;
            return this;
        }

        public KeyboardThemeListFragment build() {
            KeyboardThemeListFragment fragment = new KeyboardThemeListFragment();
            Bundle args = KeyboardThemeListFragment.createArgs(color, showInfo);
            // adTagPos.name() throws NullPointerException if setAdTagPos was given null.
            args.putString("KEY_AD_TAG_POS", adTagPos.name());
            args.putString(KeyboardThemeListFragment.UTM_SOURCE_KEY, utmSource);
            args.putInt("KEY_PREVIEW_GIF_COUNT", previewGifCount);
            args.putString(KeyboardThemeListFragment.CAMPAIGN_REF_KEY, campaignRef);
            args.putInt("KEY_CARD_HEIGHT", cardHeight);
            args.putInt("KEY_CARD_WIDTH", cardWidth);
            args.putInt("KEY_CARD_RADIUS", cardRadius);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
