/*
 * Shows a remote category page in a grid and opens a category's themes when an item is tapped.
 * newInstance stores card sizes in the argument bundle. onViewCreated reads them back and builds
 * an adapter that resizes each single-item card. onActivityCreated, which the fragment lifecycle
 * runs after onViewCreated, starts loadPage. The request callback passes the layout list to
 * showItems, which converts it to MNXNLayoutItem objects and hands EntryBuilder's entries to the
 * adapter. Item taps go through CategoryClickListener, which builds an intent from the item's URI
 * and reports the item name to an optional OnTitleChangeListener.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.activities.MLCategoryThemesActivity;
import com.obtetix.lib.kika.model.Item;
import com.obtetix.lib.kika.model.LayoutItem;
import com.obtetix.lib.kika.model.LayoutList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;
import com.obtetix.lib.nxn.model.app.MNXNLayoutItem;
import com.obtetix.lib.nxn.widget.MNXNSingleThemeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryListFragment extends BaseCategoryFragment implements ItemClickListener {
    /**
     * Bundle keys written by newInstance and read back in onViewCreated.
     */
    protected static final String cardWidthKey = "KEY_CARD_WIDTH";
    protected static final String cardHeightKey = "KEY_CARD_HEIGHT";
    protected static final String cardRadiusKey = "KEY_CARD_RADIUS";
    protected static final String subCardWidthKey = "KEY_SUB_CARD_WIDTH";
    protected static final String subCardHeightKey = "KEY_SUB_CARD_HEIGHT";
    LayoutListAdapter adapter;
    List<MNXNLayoutItem> items = new ArrayList<>();
    /**
     * Pixel sizes for cards in this grid; 0 leaves the card as inflated.
     */
    protected int cardWidth = 0;
    protected int cardHeight = 0;
    protected int cardRadius = 0;

    /**
     * Not applied in this grid; only forwarded to MLCategoryThemesActivity when a category opens.
     */
    protected int subCardWidth = 0;
    protected int subCardHeight = 0;

    /**
     * Receives the tapped item's name from CategoryClickListener.openEntry; while null, nobody is
     * told.
     */
    @Nullable
    protected OnTitleChangeListener listener = null;

    /**
     * The sizes travel in the arguments bundle, so they are restored with the fragment;
     * setArguments has to run before the fragment is attached.
     */
    public static CategoryListFragment newInstance(final int cardWidth, final int cardHeight, final int cardRadius, final int subCardWidth, final int subCardHeight) {
        final Bundle args = new Bundle();
        args.putInt(cardWidthKey, cardWidth);
        args.putInt(cardHeightKey, cardHeight);
        args.putInt(subCardWidthKey, subCardWidth);
        args.putInt(subCardHeightKey, subCardHeight);
        args.putInt(cardRadiusKey, cardRadius);
        final CategoryListFragment fragment = new CategoryListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mnxn_title_category);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By now onViewCreated has set up the adapter and layout manager that showItems relies on.
        loadPage();
    }

    public void setListener(OnTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.mnxn_recycler_view_grid_layout_manager_emoji_span_count));

        // Without arguments every size stays 0, so no card is resized.
        final Bundle args = getArguments();
        if (args != null) {
            cardHeight = args.getInt(cardHeightKey, 0);
            cardWidth = args.getInt(cardWidthKey, 0);
            subCardHeight = args.getInt(subCardHeightKey, 0);
            subCardWidth = args.getInt(subCardWidthKey, 0);
            cardRadius = args.getInt(cardRadiusKey, 0);
        }

        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new LayoutListAdapter(getContext(), "KAE.TAB_CATEGORY_LAYOUT") {
            @Override
            protected SingleItemViewHolder createSingleViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
                final SingleItemViewHolder viewHolder = SingleItemViewHolder.create(inflater, parent, viewType);

                final MNXNSingleThemeView itemView = (MNXNSingleThemeView) viewHolder.itemView;
                // Both sizes must be positive; a width of 300 with a height of 0 changes neither.
                if (cardHeight > 0 && cardWidth > 0) {
                    final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    layoutParams.height = cardHeight;
                    layoutParams.width = cardWidth;

                    itemView.setLayoutParams(layoutParams);
                }

                if (cardRadius > 0) {
                    itemView.setRadius(cardRadius);
                }

                return viewHolder;
            }
        };
        adapter.setListener(new CategoryClickListener());

        // the first row spans the whole width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The value 2 is fixed here, so the first entry fills a whole row only when the
                // span count from resources is 2.
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Shows the loading state; the request started in onActivityCreated later supplies entries
        // or an error.
        recyclerView.showLoading();

        recyclerView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void loadPage() {
        super.loadPage();

        // The call is enqueued and then passed to the base class through addCall; its callback
        // fires later.
        final Call<ResultData<LayoutList>> call = RequestManager.getInstance().getService().fetchCategoryPage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {

            @Override
            public void onSuccess(Response<ResultData<LayoutList>> response, ResultData<LayoutList> data) {
                // A null or empty layoutList becomes the empty-data error inside showItems.
                showItems(data.data.layoutList);
            }

            @Override
            public void onError(Response<ResultData<LayoutList>> responseBody, RequestManager.Error error, String message) {
                super.onError(responseBody, error, message);

                showError(message);
            }

            @Override
            public void onNetworkError(IOException e) {
                // getString needs an attached fragment, and the callback can arrive after the
                // fragment detaches, so the error is dropped when there is no context.
                if (getContext() != null) {
                    showError(getString(R.string.connection_error_network));
                }
            }
        });
        addCall(call);
    }

    /**
     * Synchronized on the fragment. A null or empty list shows an error and returns before items
     * is cleared, so earlier entries stay. Otherwise items is replaced wholesale, and EntryBuilder
     * groups it by the grid's span count.
     */
    protected synchronized void showItems(final List<LayoutItem> layoutItems) {
        if (layoutItems == null || layoutItems.size() == 0) {
            if (getContext() != null) {
                showError(getString(R.string.mnxn_empty_data));
            }
            return;
        }

        items.clear();
        items.addAll(toMnxnLayoutItems(layoutItems));

        final List<MNXNLayoutItemEntry> entries = EntryBuilder.build(items, ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount(), "themegroup");

        if (adapter != null) {
            adapter.setEntries(entries);
        }
    }

    @NonNull
    private List<MNXNLayoutItem> toMnxnLayoutItems(@NonNull final List<LayoutItem> layoutItems) {
        final List<MNXNLayoutItem> list = new ArrayList<>();

        for (final LayoutItem layoutItem : layoutItems) {
            if (layoutItem == null) {
                continue;
            }

            final MNXNLayoutItem mnxnLayoutItem = new MNXNLayoutItem();
            mnxnLayoutItem.type = layoutItem.type;
            mnxnLayoutItem.title = layoutItem.title;
            mnxnLayoutItem.key = layoutItem.key;
            mnxnLayoutItem.background = layoutItem.background;
            mnxnLayoutItem.url = layoutItem.url;
            mnxnLayoutItem.prefer = layoutItem.prefer;
            mnxnLayoutItem.items = toMnxnItems(layoutItem.items);
            list.add(mnxnLayoutItem);
        }

        return list;
    }

    @Nullable
    private List<MNXNItem> toMnxnItems(@Nullable final List<Item> items) {
        if (items == null) {
            return null;
        }

        final List<MNXNItem> list = new ArrayList<>();

        for (final Item item : items) {
            if (item == null) {
                continue;
            }

            list.add(toMnxnItem(item));
        }

        return list;
    }

    @NonNull
    private MNXNItem toMnxnItem(@NonNull final Item item) {
        final MNXNItem mnxnItem = new MNXNItem();
        mnxnItem.image = item.image;
        mnxnItem.url = item.url;
        mnxnItem.description = item.description;
        mnxnItem.downloadUrl = item.downloadUrl;
        mnxnItem.key = item.key;
        mnxnItem.name = item.name;
        mnxnItem.pkgName = item.pkgName;

        return mnxnItem;
    }

    /**
     * Clicks reach CategoryClickListener through the adapter, not these methods.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }


    /**
     * Only onItemClick acts; entry clicks and long clicks do nothing.
     */
    class CategoryClickListener implements LayoutListAdapter.LayoutItemListener {
        public CategoryClickListener() {
        }

        @Override
        public void onEntryClick(LayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, int position) {

        }

        @Override
        public void onItemClick(LayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, MNXNItem item, int position) {
            openEntry(view.getContext(), entry, item, position);
        }

        @Override
        public void onItemLongClick(LayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, MNXNItem item, int position) {

        }

        private void openEntry(Context context, MNXNLayoutItemEntry entry, MNXNItem item, int position) {
            Intent intent = null;
            Uri uri = item.uri();
            if (uri == null) {
                return;
            }

            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return;
            }

            if (scheme.equals("app")) {
                List<String> segs = uri.getPathSegments();
                if (segs.size() == 0) {
                    return;
                } else {
                    // This holds the first path segment, not the URI host.
                    String host = segs.get(0);
                    if (host.equalsIgnoreCase("categories")) {
                        // Type 18 entries use the createIntent overload that also receives the
                        // entry type.
                        if (entry.getType() == 18) {
                            intent = MLCategoryThemesActivity.createIntent(context, item.key, item.name, entry.getType(), subCardWidth, subCardHeight, cardRadius);
                        } else {
                            intent = MLCategoryThemesActivity.createIntent(context, item.key, item.name, subCardWidth, subCardHeight, cardRadius);
                        }
                    }

                }
            }

            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    // retry without the action
                    intent.setAction(null);
                    // A second failure is swallowed, so a failing intent does not crash the tap,
                    // and the listener below is still told.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e2) {

                    }
                }
            }

            // Runs whenever the URI had a scheme, even if no intent was built or starting it
            // failed.
            if (listener != null) {
                listener.onTitleChanged(item.name);
            }
        }
    }

    /**
     * Receives the tapped item's name, which may be null.
     */
    public interface OnTitleChangeListener {
        void onTitleChanged(@Nullable final String title);
    }
}
