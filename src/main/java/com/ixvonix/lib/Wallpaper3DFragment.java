/*
 * Shows the catalog of displacement wallpapers as a grid of cards whose look comes from arguments
 * written by newInstanceWithStyle. Cards whose content is Ready show a ParallaxView that the
 * rotation sensor tilts; other cards show a Glide-loaded thumbnail, with a state icon in both
 * cases. Wallpapers are fetched from DisplacementWallpaperManager on start, on list refresh and on
 * retry. On-screen items are then requested, either as a preview download or a preview
 * preparation, but only while the fragment is user-visible and the grid is idle. The manager
 * listener lives from onStart to onStop. The sensor listener is attached only while the visible
 * hint is true. A tap opens the preview when Ready, otherwise the detail screen, and logs a
 * tracking event.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.wallpapers.PreviewWallpaperActivity;
import com.android.launcher3.wallpapers.WallpaperDetailActivity;
import com.android.launcher3.widget.ParallaxView;
import com.bumptech.glide.Glide;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class Wallpaper3DFragment extends Fragment {
    /**
     * Bundle keys written by newInstanceWithStyle and read back in readArguments.
     */
    private static final String KEY_CARD_HEIGHT = "key_card_height";
    private static final String KEY_CARD_WIDTH = "key_card_width";
    private static final String KEY_CARD_RADIUS = "key_card_radius";
    private static final String KEY_CARD_BG_COLOR = "key_card_bg_color";
    private static final String KEY_CARD_ELEVATION = "key_card_elevation";
    private static final String KEY_CARD_MARGIN = "key_card_margin";
    private static final String KEY_GRID_SPAN_COUNT = "key_grid_span_count";
    private static final String KEY_FRAGMENT_BG_COLOR = "key_fragment_bg_color";
    private static final String KEY_START_FROM = "key_start_from";

    /**
     * Used when gridSpanCount is zero or negative. This includes newInstance, whose missing
     * arguments leave it at 0.
     */
    private static final int DEFAULT_SPAN_COUNT = 3;
    /**
     * Card size in pixels, applied to the card's layout params only when both height and width are
     * positive. Otherwise the layout's own size stays.
     */
    private int cardHeight;
    private int cardWidth;
    private int cardRadius;
    private int cardElevation;
    /**
     * Defaults to white only when arguments exist but lack the key. A CardStyle that never set a
     * color passes 0, which is fully transparent.
     */
    private int cardBgColor;
    private int cardMargin;
    private int gridSpanCount;

    /**
     * Optional source tag. It is added as "from" to click tracking and as the "start_from" extra
     * of the detail intent.
     */
    private String startFrom;


    private RecyclerView recyclerView;

    @Nullable
    private WallpaperAdapter adapter;

    @Nullable
    private GridLayoutManager layoutManager;

    private View errorView;

    /**
     * Every holder ever created, used for tilt and state updates. Entries are added in
     * createWallpaperViewHolder and are removed in onDestroyView and onDestroy.
     */
    private HashSet<WallpaperViewHolder> holders = new HashSet<>();

    /**
     * Keeps cards in step with the manager. Content changes update the state icons, other changes
     * that leave an item Ready rebind it, and any change that leaves an item Downloaded shows a
     * toast while resumed.
     */
    private DisplacementWallpaperManager.WallpaperListener wallpaperListener = new DisplacementWallpaperManager.WallpaperListener() {
        @Override
        public void onListRefreshed() {
            loadWallpapers();
        }

        @Override
        public void onStateChanged(@NonNull String id, ChangeKind state) {
            // No card has been created or the adapter is missing, so there is nothing to update.
            if (holders == null || holders.size() == 0 || adapter == null) {
                return;
            }

            // Content changes only refresh the state icon of holders currently bound to this id;
            // nothing is rebound.
            if (state == ChangeKind.CONTENT) {
                for (WallpaperViewHolder holder : holders) {
                    if (holder.wallpaper != null && holder.wallpaper.getId().equals(id)) {
                        holder.updateState(DisplacementWallpaperManager.INSTANCE.getState(id));
                    }
                }
            } else {
                // For other change kinds, an item now Ready is rebound through notifyItemChanged,
                // so bind swaps its static thumbnail for the ParallaxView.
                if (DisplacementWallpaperManager.INSTANCE.peekState(id) == DisplacementWallpaperResourceState.Ready) {
                    DisplacementWallpaper wallpaper = DisplacementWallpaperManager.INSTANCE.getWallpaper(id);
                    if (wallpaper != null) {
                        int position = adapter.indexOf(wallpaper);
                        if (position >= 0) {
                            adapter.notifyItemChanged(position);
                            prefetchItem(position);
                        }
                    }
                }
            }

            // The toast check runs after either branch, so any change kind that leaves the item
            // Downloaded shows it, but only while the fragment is resumed.
            if (isResumed() && DisplacementWallpaperManager.INSTANCE.getState(id) == DisplacementWallpaperResourceState.Downloaded) {
                Toast.makeText(getContext(), getString(R.string.dowload_wallpaper_success), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Feeds rotation readings to every known card. values[1] is used as pitch and values[2] as
     * roll, so arrays with fewer than three entries are dropped.
     */
    private OrientationListener orientationListener = new OrientationListener() {
        @Override
        public void onSensorChanged(@NonNull SensorType type, @Nullable final float[] values) {
            if (layoutManager == null) {
                return;
            }

            if (values == null || values.length <= 2) {
                return;
            }

            // Posted to the main looper, so the views are changed on the UI thread whichever
            // thread delivered the reading. The runnable reads the same values array when it runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (Iterator<Wallpaper3DFragment.WallpaperViewHolder> iterator = holders.iterator(); iterator.hasNext(); ) {
                        WallpaperViewHolder holder = iterator.next();
                        if (holder != null) {
                            holder.parallaxView.setCurrentPitchAngle(values[1]);
                            holder.parallaxView.setCurrentRollAngle(values[2]);
                            holder.parallaxView.invalidate();
                        }
                    }
                }
            });
        }
    };

    /**
     * Called from bindViewHolder, so binding a card requests its wallpaper unless the grid is
     * scrolling.
     */
    private OnWallpaperClickListener itemListener = new OnWallpaperClickListener() {
        @Override
        public void onWallpaperSelected(DisplacementWallpaper item) {
            onItemRequested(item);
        }
    };

    /**
     * visible mirrors setUserVisibleHint. scrolling is true whenever the RecyclerView is not idle.
     * Both gate sensor use and item requests.
     */
    private boolean visible = false;
    private boolean scrolling = false;

    /**
     * No arguments are set, so readArguments returns early and every style field keeps its
     * default, giving three columns.
     */
    public static Wallpaper3DFragment newInstance() {
        return new Wallpaper3DFragment();
    }

    public static Wallpaper3DFragment newInstanceWithStyle(@NonNull CardStyle style, String startFrom) {
        Wallpaper3DFragment fragment = new Wallpaper3DFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CARD_HEIGHT, style.cardHeight);
        args.putInt(KEY_CARD_WIDTH, style.cardWidth);
        args.putInt(KEY_CARD_RADIUS, style.cardRadius);
        args.putInt(KEY_CARD_BG_COLOR, style.cardBgColor);
        args.putInt(KEY_CARD_ELEVATION, style.cardElevation);
        args.putInt(KEY_GRID_SPAN_COUNT, style.gridSpanCount);
        args.putInt(KEY_CARD_MARGIN, style.cardMargin);
        args.putInt(KEY_FRAGMENT_BG_COLOR, style.fragmentBgColor);
        args.putString(KEY_START_FROM, startFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_3d, container, false);
    }

    /**
     * The sensor is attached here only if the fragment is already marked visible; otherwise
     * setUserVisibleHint attaches it later.
     */
    @Override
    public void onStart() {
        super.onStart();

        DisplacementWallpaperManager.INSTANCE.addListener(wallpaperListener);
        OrientationSensor sensor = OrientationSensor.getInstance();
        if (visible && sensor != null) {
            sensor.addListener(OrientationListener.SensorType.ROTATION, orientationListener);
        }
        // Relies on recyclerView from onViewCreated, which runs before onStart.
        loadWallpapers();
    }

    @Override
    public void onStop() {
        super.onStop();
        DisplacementWallpaperManager.INSTANCE.removeListener(wallpaperListener);
        OrientationSensor sensor = OrientationSensor.getInstance();
        if (sensor != null) {
            sensor.removeListener(OrientationListener.SensorType.ROTATION, orientationListener);
        }
    }

    /**
     * Each ParallaxView is released and the set emptied. The same holders must not be released
     * again in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (WallpaperViewHolder holder : holders) {
            holder.parallaxView.release();
        }
        holders.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (WallpaperViewHolder holder : holders) {
            holder.parallaxView.release();
        }

        holders.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * readArguments must come before setupRecycler, because the span count and card fields are
     * read while the grid and its first holders are built.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        readArguments(view);
        setupRecycler(view);
        setupErrorView(view);
    }

    /**
     * Can be called before the view exists. updateVisibleItems then returns early because
     * layoutManager is still null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        if (visible) {
            OrientationSensor sensor = OrientationSensor.getInstance();
            if (sensor != null) {
                sensor.addListener(OrientationListener.SensorType.ROTATION, orientationListener);
            }
            updateVisibleItems();
        } else {
            OrientationSensor sensor = OrientationSensor.getInstance();
            if (sensor != null) {
                sensor.removeListener(OrientationListener.SensorType.ROTATION, orientationListener);
            }
        }
    }

    /**
     * Shows the progress state first, then either the error message for a null or empty list or
     * the grid. When the list has data but the adapter is null, the progress state stays.
     */
    private void loadWallpapers() {
        showLoading();
        List<DisplacementWallpaper> wallpapers = DisplacementWallpaperManager.INSTANCE.getWallpapers(true);
        if (wallpapers == null || wallpapers.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            showError();
        } else {
            if (adapter != null) {
                adapter.replaceAll(wallpapers);
                recyclerView.setVisibility(View.VISIBLE);
                hideError();
            }
        }
    }

    /**
     * Missing int keys read as 0. The fragment background is changed only when its key is present.
     */
    private void readArguments(@NonNull View view) {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        cardHeight = args.getInt(KEY_CARD_HEIGHT);
        cardWidth = args.getInt(KEY_CARD_WIDTH);
        cardRadius = args.getInt(KEY_CARD_RADIUS);
        cardBgColor = args.getInt(KEY_CARD_BG_COLOR, Color.WHITE);
        cardElevation = args.getInt(KEY_CARD_ELEVATION);
        cardMargin = args.getInt(KEY_CARD_MARGIN);
        gridSpanCount = args.getInt(KEY_GRID_SPAN_COUNT);
        startFrom = args.getString(KEY_START_FROM);

        if (args.containsKey(KEY_FRAGMENT_BG_COLOR)) {
            view.setBackgroundColor(args.getInt(KEY_FRAGMENT_BG_COLOR, Color.TRANSPARENT));
        }
    }

    private void setupRecycler(@NonNull View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        adapter = new WallpaperAdapter();
        adapter.setListener(itemListener);
        recyclerView.setAdapter(adapter);

        // For example, setGridSpanCount(0) or no style at all gives 3 columns, and 4 gives 4.
        if (gridSpanCount <= 0) {
            gridSpanCount = DEFAULT_SPAN_COUNT;
        }
        layoutManager = new GridLayoutManager(getActivity(), gridSpanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Toggles scrolling. When scrolling settles to idle, every on-screen item is requested in
        // one pass.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    updateVisibleItems();
                } else {
                    scrolling = true;
                }
            }
        });
    }

    /**
     * Requests every position between the first and last visible. For example, first 3 and last 8
     * request 3 through 8. On an empty grid both are -1, so the loop runs once with -1, and
     * getItem(-1) returns null.
     */
    private void updateVisibleItems() {
        if (layoutManager == null) {
            return;
        }

        if (!visible) {
            return;
        }

        if (scrolling) {
            return;
        }


        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        for (int position = firstPosition; position <= lastPosition; position++) {
            prefetchItem(position);
        }
    }

    /**
     * Repeats the visibility and scroll gates and checks the position against the visible range.
     * Callers such as the manager listener can pass any index, and only on-screen items are
     * requested.
     */
    private void prefetchItem(int position) {
        if (layoutManager == null || adapter == null) {
            return;
        }

        if (!visible) {
            return;
        }

        if (scrolling) {
            return;
        }

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        // Only items currently on screen are requested
        if (position < firstPosition || position > lastPosition) {
            return;
        }

        DisplacementWallpaper wallpaper = adapter.getItem(position);
        if (wallpaper != null) {
            requestWallpaper(wallpaper);
        }
    }

    /**
     * Binds that happen during a fling request nothing. The idle pass in updateVisibleItems covers
     * them once scrolling stops.
     */
    private void onItemRequested(DisplacementWallpaper wallpaper) {
        if (scrolling) {
            return;
        }

        requestWallpaper(wallpaper);
    }

    /**
     * Acts on the peeked state: Downloaded prepares the preview and None starts the preview
     * download. Any other state does nothing, so repeated calls for an item already downloading or
     * ready start nothing new.
     */
    private void requestWallpaper(DisplacementWallpaper wallpaper) {
        if (wallpaper == null) {
            return;
        }

        String id = wallpaper.getId();
        DisplacementWallpaperManager manager = DisplacementWallpaperManager.INSTANCE;
        DisplacementWallpaperResourceState state = manager.peekState(id);
        if (state == DisplacementWallpaperResourceState.Downloaded) {
            manager.preparePreview(id);
        } else if (state == DisplacementWallpaperResourceState.None) {
            manager.downloadPreview(id);
        }
    }

    /**
     * The retry button reruns loadWallpapers, which first switches back to the progress state.
     */
    private void setupErrorView(@NonNull View view) {
        errorView = view.findViewById(R.id.error_view);
        Button btnRetry = (Button) errorView.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWallpapers();
            }
        });
    }

    /**
     * showLoading and showError share errorView and differ only in whether the progress bar or the
     * message layout is shown. hideError hides both together.
     */
    private void showLoading() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            View progressBar = errorView.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);

            View layoutMsg = errorView.findViewById(R.id.layout_msg);
            layoutMsg.setVisibility(View.GONE);
        }
    }

    private void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void showError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            View progressBar = errorView.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);

            View layoutMsg = errorView.findViewById(R.id.layout_msg);
            layoutMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The lock guards the list in getItemCount, replaceAll and getItem. indexOf reads the list
     * without it.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter {
        private final Object lock = new Object();
        private List<DisplacementWallpaper> wallpapers = new ArrayList<>();

        private OnWallpaperClickListener listener;

        public void setListener(OnWallpaperClickListener l) {
            listener = l;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((WallpaperViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createWallpaperViewHolder(parent, viewType);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            recycleViewHolder((WallpaperViewHolder) holder);
        }

        /**
         * Style values are applied only when positive, except the background color, which is
         * always set. Every new holder is added to holders for sensor and state updates.
         */
        @NonNull
        public WallpaperViewHolder createWallpaperViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.fragment_wallpaper_3d_item, parent, false);

            if (cardMargin > 0) {
                view.setPadding(cardMargin, cardMargin, cardMargin, cardMargin);
            }

            CardView cardView = (CardView) view.findViewById(R.id.card_view);
            cardView.setCardBackgroundColor(cardBgColor);
            if (cardHeight > 0 && cardWidth > 0) {
                ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
                layoutParams.width = cardWidth;
                layoutParams.height = cardHeight;
                cardView.setLayoutParams(layoutParams);
            }

            if (cardElevation > 0) {
                cardView.setCardElevation(cardElevation);
            }

            if (cardRadius > 0) {
                cardView.setRadius(cardRadius);
            }

            WallpaperViewHolder holder = new WallpaperViewHolder(view);
            holders.add(holder);
            return holder;
        }

        /**
         * Binding also notifies the listener. Every card that comes on screen therefore goes
         * through onItemRequested.
         */
        public void bindViewHolder(@NonNull WallpaperViewHolder holder, int position) {
            DisplacementWallpaper wallpaper = getItem(position);
            if (wallpaper != null) {
                holder.bind(wallpaper);

                if (listener != null) {
                    listener.onWallpaperSelected(wallpaper);
                }
            }
        }

        public void recycleViewHolder(@NonNull WallpaperViewHolder holder) {
            super.onViewRecycled(holder);
            holder.recycle();
        }

        @Override
        public int getItemCount() {
            synchronized (lock) {
                return wallpapers.size();
            }
        }

        /**
         * Copies the items into the adapter's own list under the lock, so later changes to the
         * caller's list do not reach the adapter. The change is announced after the lock is
         * released.
         */
        public void replaceAll(@NonNull List<DisplacementWallpaper> items) {
            synchronized (lock) {
                wallpapers.clear();
                wallpapers.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns null for any position outside the list, including -1 from an empty layout.
         */
        @Nullable
        public DisplacementWallpaper getItem(int position) {
            synchronized (lock) {
                if (wallpapers == null) {
                    return null;
                }

                if (position >= 0 && position < wallpapers.size()) {
                    return wallpapers.get(position);
                }
            }
            return null;
        }

        /**
         * Relies on DisplacementWallpaper.equals. Returns -1 for null or absent items, which the
         * listener treats as nothing to rebind.
         */
        public int indexOf(DisplacementWallpaper item) {
            if (item == null) {
                return -1;
            }

            if (wallpapers == null) {
                return -1;
            }

            return wallpapers.indexOf(item);
        }
    }

    public interface OnWallpaperClickListener {
        void onWallpaperSelected(DisplacementWallpaper wallpaper);
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ParallaxView parallaxView;
        private ImageView staticThumbnail;
        private ImageView stateIcon;
        private DisplacementWallpaper wallpaper;

        WallpaperViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            parallaxView = (ParallaxView) itemView.findViewById(R.id.parallax_view);
            staticThumbnail = (ImageView) itemView.findViewById(R.id.iv_static_thumbnail);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_res_state);
        }

        /**
         * The wallpaper is stored before the context check, so onClick and state updates still see
         * the id when the fragment is detached. Both image views are hidden first. The
         * ParallaxView becomes visible only when its load callback fires.
         */
        public void bind(@NonNull DisplacementWallpaper wallpaper) {
            this.wallpaper = wallpaper;

            Context context = getContext();
            if (context == null) {
                return;
            }

            staticThumbnail.setVisibility(View.GONE);
            parallaxView.setVisibility(View.GONE);
            if (DisplacementWallpaperManager.INSTANCE.peekState(wallpaper.getId()) == DisplacementWallpaperResourceState.Ready) {
                parallaxView.loadImage(wallpaper.getThumbnailFile(context), new ParallaxView.LoadCallback() {
                    @Override
                    public void onLoaded() {
                        parallaxView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                staticThumbnail.setVisibility(View.VISIBLE);
                String thumbPath = wallpaper.getThumbnailUrl();
                Glide.with(context)
                        .load(thumbPath)
                        .centerCrop()
                        .placeholder(com.obtetix.lib.cw.R.color.image_place_holder)
                        .error(com.obtetix.lib.cw.R.color.image_place_holder)
                        .into(staticThumbnail);
            }
            updateState(DisplacementWallpaperManager.INSTANCE.getState(wallpaper.getId()));
        }

        /**
         * Ready and Downloaded show the downloaded icon, and Downloading shows the downloading
         * icon and starts it if it is an AnimationDrawable. Any other state hides the icon and
         * stops such an animation.
         */
        public void updateState(@NonNull DisplacementWallpaperResourceState state) {
            if (state == DisplacementWallpaperResourceState.Ready || state == DisplacementWallpaperResourceState.Downloaded) {
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageResource(R.drawable.ic_downloaded);
            } else if (state == DisplacementWallpaperResourceState.Downloading) {
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageResource(R.drawable.ic_downloading);
                Drawable drawable = stateIcon.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            } else {
                stateIcon.setVisibility(View.GONE);

                Drawable drawable = stateIcon.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
            }
        }

        /**
         * Cancels this card's Glide request and releases its ParallaxView. The holder itself stays
         * in holders.
         */
        public void recycle() {
            if (staticThumbnail != null) {
                Glide.clear(staticThumbnail);
            }

            if (parallaxView != null) {
                parallaxView.release();
            }
        }

        /**
         * Ready content opens the preview with its content files path; any other state opens the
         * detail screen. The click is logged with the id, plus startFrom when it is not empty.
         */
        @Override
        public void onClick(View v) {
            if (DisplacementWallpaperManager.INSTANCE.getState(wallpaper.getId()) == DisplacementWallpaperResourceState.Ready) {
                Context c = getContext();
                if (c != null) {
                    String filesPath = DisplacementWallpaperUtils.getContentFilesPath(getContext(), wallpaper.getId());
                    Intent intent = PreviewWallpaperActivity.createIntent(c, wallpaper.getId(), filesPath);
                    startActivity(intent);
                }
            } else {
                openDetail(wallpaper);
            }

            if (wallpaper != null) {
                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("name", wallpaper.getId());
                if (!TextUtils.isEmpty(startFrom)) {
                    params.put("from", startFrom);
                }
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "Wallpaper3DFragment", "wallpaper", "click", params);
            }
        }
    }

    /**
     * Carries style values from the caller to newInstanceWithStyle. The builder fills a single
     * instance, and build returns that same instance.
     */
    public static class CardStyle {
        int cardHeight;
        int cardWidth;
        int cardRadius;
        int cardBgColor;
        int cardElevation;
        int cardMargin;
        int gridSpanCount;
        int fragmentBgColor;

        public static class CardStyleBuilder {
            private CardStyle style;

            public CardStyleBuilder() {
                style = new CardStyle();
            }

            public CardStyleBuilder setSize(int height, int width) {
                style.cardHeight = height;
                style.cardWidth = width;
                return this;
            }

            public CardStyleBuilder setRadius(int radius) {
                style.cardRadius = radius;
                return this;
            }

            public CardStyleBuilder setCardBgColor(@ColorInt int cardBgColor) {
                style.cardBgColor = cardBgColor;
                return this;
            }

            public CardStyleBuilder setElevation(int elevation) {
                style.cardElevation = elevation;
                return this;
            }

            public CardStyleBuilder setGridSpanCount(int gridSpanCount) {
                style.gridSpanCount = gridSpanCount;
                return this;
            }

            public CardStyleBuilder setMargin(int margin) {
                style.cardMargin = margin;
                return this;
            }

            public CardStyleBuilder setFragmentBgColor(@ColorInt int color) {
                style.fragmentBgColor = color;
                return this;
            }

            public CardStyle build() {
                return style;
            }
        }
    }


    /**
     * Builds the detail intent from id, name and author, adding the thumbnail path only when the
     * URL is not empty. start_from is added even when startFrom is null.
     */
    private void openDetail(@NonNull DisplacementWallpaper wallpaper) {
        if (getContext() == null) {
            return;
        }

        WallpaperDetailActivity.Builder builder = new WallpaperDetailActivity.Builder(getContext())
                .setWallpaperId(wallpaper.getId())
                .setName(wallpaper.getName())
                .setAuthor(wallpaper.getAuthor());
        String thumbnailUrl = wallpaper.getThumbnailUrl();
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            builder.setThumbnailPath(thumbnailUrl);
        }
        Intent intent = builder.build();
        intent.putExtra("start_from", startFrom);
        startActivity(intent);
    }
}
