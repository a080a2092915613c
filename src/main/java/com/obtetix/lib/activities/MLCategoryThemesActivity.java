/*
 * Shows the themes of one category in a grid. createIntent packs the category key, title and card
 * size into the intent. Given the category key, loadData fetches the whole category page, keeps
 * the rows whose key equals the category and turns their items into MNXNTheme objects. It hands
 * them to the adapter, or shows an error on the list instead. Taps on a card or its button convert
 * the theme and open LauncherDetailActivity, and the adapter and the grid take the same span count
 * from resources.
 */
package com.obtetix.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvonix.lib.CategoryActivity;
import com.ixvonix.lib.ThemeConverter;
import com.ixvonix.lib.ThemeListAdapter;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.LayoutItem;
import com.obtetix.lib.kika.model.LayoutList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.nxn.model.app.MNXNTheme;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.test.launcher.vn.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The themes of one category of the category page; a tap opens the theme's detail page.
 */
public class MLCategoryThemesActivity extends CategoryActivity {

    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_CARD_WIDTH = "KEY_SUB_CARD_WIDTH";
    private static final String EXTRA_CARD_HEIGHT = "KEY_SUB_CARD_HEIGHT";
    private static final String EXTRA_CARD_RADIUS = "KEY_CARD_RADIUS";

    /**
     * The key and title use the literal extra names "key_category_key" and "title"; the card
     * width, height and corner radius use the constants above.
     */
    public static Intent createIntent(Context context, String key, String name, int cardWidth, int cardHeight, int cardRadius) {
        return new Intent(context, MLCategoryThemesActivity.class)
                .putExtra("key_category_key", key)
                .putExtra("title", name)
                .putExtra(EXTRA_CARD_WIDTH, cardWidth)
                .putExtra(EXTRA_CARD_HEIGHT, cardHeight)
                .putExtra(EXTRA_CARD_RADIUS, cardRadius);
    }

    /**
     * Builds the same intent as the six-argument overload and only adds the type, so both carry
     * identical card extras.
     */
    public static Intent createIntent(Context context, String key, String name, int type, int cardWidth, int cardHeight, int cardRadius) {
        return createIntent(context, key, name, cardWidth, cardHeight, cardRadius).putExtra(EXTRA_TYPE, type);
    }

    @Override
    protected void loadData(final String category) {
        // The service returns the page of all categories; the filtering for this one happens
        // below.
        final Call<ResultData<LayoutList>> call = RequestManager.getInstance().getService().fetchCategoryPage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {
            @Override
            public void onSuccess(Response<ResultData<LayoutList>> response, ResultData<LayoutList> data) {
                final List<MNXNTheme> themes = new ArrayList<>();
                // A missing body, data or row list leaves the list empty, which ends in the
                // empty-data message.
                if (data != null && data.data != null && data.data.layoutList != null) {
                    for (LayoutItem row : data.data.layoutList) {
                        // Only rows whose key equals the category exactly count, and all matching
                        // rows are joined in order: with category "hot" and rows "new" and "hot",
                        // only the second row's items are kept. A null category matches no row.
                        if (row != null && category != null && category.equals(row.key) && row.items != null) {
                            for (Item item : row.items) {
                                themes.add(toTheme(item));
                            }
                        }
                    }
                }
                // An empty result replaces the grid with an error text rather than showing
                // nothing.
                if (themes.isEmpty()) {
                    recyclerView.showError(getString(R.string.empty_data), null);
                } else {
                    ((ThemeListAdapter) adapter).addThemes(themes);
                }
            }

            @Override
            public void onError(Response<ResultData<LayoutList>> response, RequestManager.Error error, String message) {
                super.onError(response, error, message);
                recyclerView.showError(message, null);
            }

            @Override
            public void onNetworkError(IOException e) {
                super.onNetworkError(e);
                recyclerView.showError(getString(R.string.connection_error_network), null);
            }
        });
    }

    @NonNull
    private static MNXNTheme toTheme(@NonNull Item item) {
        final MNXNTheme theme = new MNXNTheme();
        theme.key = item.key;
        theme.name = item.name;
        theme.description = item.description;
        theme.pkgName = item.pkgName;
        theme.url = item.url;
        theme.downloadUrl = item.downloadUrl;
        theme.icon = item.image;
        theme.preview = item.preview;
        return theme;
    }

    @Nullable
    @Override
    protected ThemeListAdapter.ThemeListener createThemeListener() {
        // Both the card and its action button lead to the same detail page; the position is not
        // used.
        return new ThemeListAdapter.ThemeListener() {
            @Override
            public void onThemeClick(View view, MNXNTheme theme, int position) {
                openDetail(theme);
            }

            @Override
            public void onThemeActionClick(View view, MNXNTheme theme, int position) {
                openDetail(theme);
            }
        };
    }

    private void openDetail(MNXNTheme theme) {
        // The theme goes through two conversions, to a recommendation and then to a launcher,
        // which is what the detail builder accepts.
        startActivity(new LauncherDetailActivity.Builder()
                .setLauncher(ThemeConverter.toLauncher(ThemeConverter.toRecommend(theme)))
                .build(this));
    }

    @NonNull
    @Override
    protected ThemeListAdapter createAdapter() {
        final ThemeListAdapter themeAdapter = new ThemeListAdapter(this, getSpanCount(), getSubtitle());
        themeAdapter.setListener(createThemeListener());
        return themeAdapter;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The grid and the adapter both get getSpanCount(), so they always agree on the column
        // count.
        return new GridLayoutManager(this, getSpanCount());
    }

    /**
     * Read from resources on each call rather than cached.
     */
    private int getSpanCount() {
        return getResources().getInteger(R.integer.mnxn_recycler_view_grid_layout_manager_span_count);
    }
}
