/*
 * Lists wallpaper categories in a grid and opens a category detail screen on selection. loadData
 * fetches the category list through RequestManager's service and passes it to showList. Empty
 * results and failures show an error, and only failures offer a retry. Both paths to a category
 * end in openCategoryDetail: a grid item click, or a click on one of the colour-ball views in the
 * layout. That method tells an optional LibConfig listener and starts the detail activity with the
 * sub-card size read from the arguments. onListLoaded runs on every outcome but does nothing here.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.model.KikaWallpaperList;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.ui.KikaWallpaperCategoryDetailActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class WallpaperCategoryFragment extends BaseListFragment2<KikaWallpaperCategoryInfo> {

    /**
     * Argument keys for the card size used inside the detail screen, as opposed to the card size
     * of this grid.
     */
    protected static final String subCardWidthKey = "KEY_SUB_CARD_WIDTH";
    protected static final String subCardHeightKey = "KEY_SUB_CARD_HEIGHT";

    /**
     * Read from the arguments in onCreateView and passed on to the detail activity; they stay 0
     * when no sub-card size was given.
     */
    protected int cardWidth2 = 0;
    protected int cardHeight2 = 0;

    @NonNull
    private BaseRecommendAdapter.OnItemClickListener<KikaWallpaperCategoryInfo> itemClickListener = new BaseRecommendAdapter.OnItemClickListener<KikaWallpaperCategoryInfo>() {
        @Override
        public void onItemClick(View view, KikaWallpaperCategoryInfo data, int position) {
            openCategoryDetail(data.getId());
        }
    };
    @Nullable
    private LinearLayout colorCategoryLayout;

    public static WallpaperCategoryFragment newInstance() {
        return new WallpaperCategoryFragment();
    }

    public static WallpaperCategoryFragment newInstanceForColor(@ColorInt int color) {
        // This factory disables the ad tag by default, unlike the matching factories of
        // ThemeAllFragment and ThemeLatestFragment.
        return newInstanceWithFlag(color, true);
    }

    public static WallpaperCategoryFragment newInstanceWithFlag(@ColorInt int color, boolean disableAdTag) {
        WallpaperCategoryFragment fragment = new WallpaperCategoryFragment();
        Bundle args = createArgs(color, disableAdTag);
        fragment.setArguments(args);
        return fragment;
    }

    public static WallpaperCategoryFragment newInstanceWithCardSize(@ColorInt int color, boolean disableAdTag, int cardWidth, int cardHeight, int cardRadius, int subCardWidth, int subCardHeight) {
        WallpaperCategoryFragment fragment = new WallpaperCategoryFragment();
        Bundle args = createArgs(color, disableAdTag, cardWidth,  cardHeight, cardRadius);
        args.putInt(subCardHeightKey, subCardHeight);
        args.putInt(subCardWidthKey, subCardWidth);
        fragment.setArguments(args);
        return fragment;
    }

    public WallpaperCategoryFragment() {
        // Passes an empty data type; loadData here builds its own request and never reads
        // dataType.
        super("");
    }

    @Override
    protected void loadData() {
        Call<KikaWallpaperList<KikaWallpaperCategoryInfo>> call = RequestManager.getInstance().getService().fetchCategory();
        call.enqueue(new RequestManager.RequestCallback<KikaWallpaperList<KikaWallpaperCategoryInfo>>() {
            @Override
            public void onSuccess(Response<KikaWallpaperList<KikaWallpaperCategoryInfo>> resp, KikaWallpaperList<KikaWallpaperCategoryInfo> wallpaperList) {
                // onListLoaded runs before the emptiness check, so it also sees null and empty
                // results.
                onListLoaded(wallpaperList);
                if (wallpaperList == null || wallpaperList.theme_list == null || wallpaperList.theme_list.size() == 0) {
                    // For an empty result, the raw request is recorded in RequestManager's request
                    // cache before the empty_data message is shown, and no retry is offered.
                    RequestManager.recordRequest(RequestManager.getInstance().getRequestCache(), resp.raw().request());
                    showError(getResources().getString(R.string.empty_data));
                    return;
                }
                showList(wallpaperList.theme_list);
            }

            private void showErrorState(String errorMsg) {
                // Every failure path reports a null list to onListLoaded before showing the error.
                onListLoaded(null);
                recyclerView.showError(errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the whole fetch with a new call.
                        loadData();
                    }
                });
            }

            @Override
            public void onError(Response<KikaWallpaperList<KikaWallpaperCategoryInfo>> response, RequestManager.Error error, String message) {
                super.onError(response, error, message);
                showErrorState(message);
            }

            @Override
            public void onFailure(Response<KikaWallpaperList<KikaWallpaperCategoryInfo>> response, String msg) {
                super.onFailure(response, msg);
                showErrorState(msg);
            }

            @Override
            public void onException(IOException e) {
                super.onException(e);
                showErrorState(getString(R.string.connection_error_network));
            }
        });
        // The call is passed to addCall only after it has been enqueued.
        addCall(call);
    }

    @Override
    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.ml_fragment_wallpaper_category_list;
    }

    @NonNull
    @Override
    protected BaseRecommendAdapter<KikaWallpaperCategoryInfo> createAdapter() {
        // The grid cards use the main card size and radius; the sub-card size is kept for the
        // detail screen.
        return new WallpaperCategoryAdapter(disableAdTag, cardWidth, cardHeight, cardRadius);
    }

    @Override
    protected BaseRecommendAdapter.OnItemClickListener<KikaWallpaperCategoryInfo> getItemClickListener() {
        return itemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the grid and starts loadData before the sub-card size below is
        // read, but the load does not use those values.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null) {
            colorCategoryLayout = (LinearLayout) root.findViewById(R.id.ll_color_category);
        }
        // Without arguments both sub-card sizes stay 0.
        Bundle args = getArguments();
        if (args != null) {
            cardHeight2 = args.getInt(subCardHeightKey, 0);
            cardWidth2 = args.getInt(subCardWidthKey, 0);
        }
        // Runs even when the colour row was not found; it then does nothing.
        setupColorBallClicks();
        return root;
    }

    private void setupColorBallClicks() {
        if (colorCategoryLayout != null) {
            int count = colorCategoryLayout.getChildCount();
            // Every child of the colour row gets a listener, and each child's view id decides the
            // category it opens.
            for (int i = 0; i < count; i ++) {
                View v = colorCategoryLayout.getChildAt(i);
                if (v != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // View id maps to a string resource, and that resource's text is used
                            // as the category name.
                            openCategoryDetail(getResources().getString(getColorBallKey(v.getId())));
                        }
                    });
                }
            }
        }
    }

    /**
     * The listener registered in LibConfig, when present, is told of the click before the activity
     * starts.
     */
    private void openCategoryDetail(@NonNull String displayName) {
        // The same string is passed raw as the category name and converted by ThemeNameUtils for
        // display; the card radius is the grid's own radius.
        Intent intent = KikaWallpaperCategoryDetailActivity.createIntentWithCardSize(getContext(), displayName, ThemeNameUtils.toDisplayName(displayName), cardWidth2, cardHeight2, cardRadius);
        OnCategoryClickListener listener = LibConfig.getCategoryListener();
        if (listener != null) {
            listener.onCategoryClick(displayName);
        }
        startActivity(intent);
    }

    @StringRes
    private static int getColorBallKey(@IdRes int id) {
        // Each known ball id maps to its own key; any other id falls back to the gold key, so an
        // unknown child opens the gold category.
        if (id == R.id.color_ball_red) {
            return R.string.color_ball_key_red;
        }
        if (id == R.id.color_ball_pink) {
            return R.string.color_ball_key_pink;
        }
        if (id == R.id.color_ball_green) {
            return R.string.color_ball_key_green;
        }
        if (id == R.id.color_ball_gray) {
            return R.string.color_ball_key_gray;
        }
        if (id == R.id.color_ball_white) {
            return R.string.color_ball_key_white;
        }
        if (id == R.id.color_ball_blue) {
            return R.string.color_ball_key_blue;
        }
        if (id == R.id.color_ball_gold) {
            return R.string.color_ball_key_gold;
        }
        return R.string.color_ball_key_gold;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Uses the category span-count resource rather than the span count used by the base class.
        return new GridLayoutManager(getActivity(), getSpanCount());
    }

    private int getSpanCount() {
        return getResources().getInteger(R.integer.recycler_view_grid_layout_manager_wallpaper_category_span_count);
    }

    @Override
    protected void onListLoaded(@Nullable KikaWallpaperList<KikaWallpaperCategoryInfo> list) {
        // do nothing.
    }

    /**
     * Implemented outside this class and fetched from LibConfig; it receives the raw category name
     * before the detail activity starts.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(@NonNull String categoryName);
    }
}
