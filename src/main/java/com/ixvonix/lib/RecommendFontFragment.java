/*
 * Fetches the "fonts" recommendations, drops those whose package is already installed, and shows
 * the rest in a one-column grid; a tap opens the font's detail page. onCreateView builds the
 * adapter and list, shows the loading state and starts the first fetch. The request callback then
 * either fills the adapter, shows a no-data message, or shows a retry view whose tap reloads and
 * fetches again. Each request is handed to the base fragment through addCall.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.ui.FontDetailActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Grid of the recommended fonts that are not installed yet; a tap opens the font's detail page.
 */
public class RecommendFontFragment extends BaseThemeFragment implements LockerAdapter.OnItemClickListener {

    private static final String FONT_CHANNEL = "fonts";
    private LockerAdapter adapter;

    public static RecommendFontFragment newInstance(@ColorInt int bgColor, boolean disableAdTag, int cardWidth, int cardHeight, int cardRadius) {
        final RecommendFontFragment fragment = new RecommendFontFragment();
        fragment.setArguments(createArgs(bgColor, disableAdTag, cardWidth, cardHeight, cardRadius));
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_keyboard_theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new LockerAdapter(getActivity(), 1, disableAdTag, cardWidth, cardHeight, cardRadius);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(adapter);
        // The loading state stays until one of the callbacks replaces it.
        recyclerView.showLoading();
        fetchFonts();
        return view;
    }

    private void fetchFonts() {
        final Call<ResultData<RecommendList>> call = RequestManager.getInstance().getService().fetchRecommend(FONT_CHANNEL);
        call.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                // Replies can arrive after the fragment has left its activity; returning early
                // keeps getString and the views from being used then.
                if (!isFragmentAttached()) return;
                final List<Recommend> fonts = new ArrayList<>();
                // Each level of the reply may be missing; any gap leads to the empty-list message
                // below.
                if (data != null && data.data != null && data.data.recommendList != null) {
                    for (Recommend recommend : data.data.recommendList) {
                        // Packages already on the device are left out, so a reply listing only
                        // installed fonts also ends in the message below.
                        if (!PackageUtils.isPackageInstalled(AppContextHolder.getContext(), recommend.pkgName)) {
                            fonts.add(recommend);
                        }
                    }
                }
                // This state offers no retry, unlike the two error paths.
                if (fonts.isEmpty()) {
                    showError(getString(R.string.no_more_data));
                    return;
                }
                adapter.addRecommends(fonts);
            }

            @Override
            public void onError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String message) {
                // The base handling runs first, even when the fragment is gone.
                super.onError(response, error, message);
                if (isFragmentAttached()) showRetry(message);
            }

            @Override
            public void onNetworkError(IOException e) {
                super.onNetworkError(e);
                // A network failure shows a fixed message rather than one from the server.
                if (isFragmentAttached()) showRetry(getString(R.string.connection_error_network));
            }
        });
        addCall(call);
    }

    private void showRetry(String message) {
        // Each tap shows loading again and makes a fresh request through fetchFonts.
        recyclerView.showError(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showLoading();
                fetchFonts();
            }
        });
    }

    @Override
    public void onItemClick(View view, Recommend recommend, int position) {
        // THEME_CENTER_TAG goes into the detail intent along with the chosen font.
        getContext().startActivity(FontDetailActivity.createIntent(getContext(), recommend, KeyboardThemeListFragment.THEME_CENTER_TAG));
    }
}
