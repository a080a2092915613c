/*
 * Requests the store's wallpaper list for the fragment's data type and shows it in the base grid,
 * or shows an error with a retry. Every shown item is kept, so a tap can open the detail screen
 * with the whole list and the tapped index. createCall picks the request and onListLoaded is a
 * hook; subclasses can override both.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.model.KikaWallpaperList;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.ui.KikaWallpaperDetailActivity;
import com.test.launcher.vn.R;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Grid of the store's picture wallpapers of one list (the data type); a tap opens the picture's
 * detail, where it can be set as the wallpaper.
 */
public class WallpaperListFragment extends BaseListFragment2<KikaWallpaperInfo> {

    /** What was listed, in order, for the detail screen. */
    private final ArrayList<KikaWallpaperInfo> wallpapers = new ArrayList<>();

    /**
     * Reports the tap to the base class first, then opens the detail at the tapped item's place in
     * the stored list.
     */
    private final BaseRecommendAdapter.OnItemClickListener<KikaWallpaperInfo> itemClickListener = new BaseRecommendAdapter.OnItemClickListener<KikaWallpaperInfo>() {
        @Override
        public void onItemClick(View view, KikaWallpaperInfo data, int position) {
            notifyItemClick(view, data, position);
            // getContext is null once the fragment is detached, so a late tap opens nothing.
            if (getContext() != null) {
                startActivity(KikaWallpaperDetailActivity.createIntent(getContext(), wallpapers.indexOf(data), wallpapers, dataType));
            }
        }
    };

    protected WallpaperListFragment(@NonNull String dataType) {
        super(dataType);
    }

    /** The store's list for the data type; the retry of an error asks again. */
    @Override
    protected void loadData() {
        Call<KikaWallpaperList<KikaWallpaperInfo>> call = createCall();
        call.enqueue(new RequestManager.RequestCallback<KikaWallpaperList<KikaWallpaperInfo>>() {
            @Override
            public void onSuccess(Response<KikaWallpaperList<KikaWallpaperInfo>> resp, KikaWallpaperList<KikaWallpaperInfo> wallpaperList) {
                // The hook hears of every successful answer, even a null or empty one, before the
                // answer is checked.
                onListLoaded(wallpaperList);
                // A null answer, a null list or an empty list all show the empty-data text, with
                // no retry action.
                if (wallpaperList == null || wallpaperList.theme_list == null || wallpaperList.theme_list.size() == 0) {
                    showError(getString(R.string.empty_data));
                    return;
                }
                showList(wallpaperList.theme_list);
            }

            // Every failure path ends here: the hook gets null and the error view offers a retry.
            private void showErrorState(String errorMsg) {
                onListLoaded(null);
                recyclerView.showError(errorMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry calls loadData, which builds a fresh call, since a Retrofit call
                        // can only be enqueued once.
                        loadData();
                    }
                });
            }

            @Override
            public void onError(Response<KikaWallpaperList<KikaWallpaperInfo>> response, RequestManager.Error error, String message) {
                super.onError(response, error, message);
                showErrorState(message);
            }

            @Override
            public void onFailure(Response<KikaWallpaperList<KikaWallpaperInfo>> response, String msg) {
                super.onFailure(response, msg);
                showErrorState(msg);
            }

            @Override
            public void onException(IOException e) {
                super.onException(e);
                // A network exception shows a fixed connection message instead of the exception's
                // own text.
                showErrorState(getString(R.string.connection_error_network));
            }
        });
        addCall(call);
    }

    protected Call<KikaWallpaperList<KikaWallpaperInfo>> createCall() {
        return RequestManager.getInstance().getService().fetchWallpaperList(dataType);
    }

    @Override
    protected void showList(@NonNull java.util.List<KikaWallpaperInfo> list) {
        // Each shown list is appended to the stored list that the detail screen receives.
        wallpapers.addAll(list);
        super.showList(list);
    }

    @NonNull
    @Override
    protected BaseRecommendAdapter<KikaWallpaperInfo> createAdapter() {
        return new WallpaperAdapter(disableAdTag, cardWidth, cardHeight, cardRadius);
    }

    @Override
    protected BaseRecommendAdapter.OnItemClickListener<KikaWallpaperInfo> getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Empty here; subclasses override it to react to the answer, which is null after a failure.
     */
    @Override
    protected void onListLoaded(@Nullable KikaWallpaperList<KikaWallpaperInfo> wallpaperList) {
    }
}
