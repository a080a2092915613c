/*
 * Adapter for a list of layout entries, each drawn by a view holder chosen from the entry's
 * numeric type. Type 17 becomes a horizontal ColorListViewHolder strip, type 18 becomes a
 * SingleItemViewHolder with ratio 1.7, and this class creates no holder for any other type. On
 * every bind the holder is bound to its entry and given listeners that forward clicks, with this
 * adapter and the bound position, to the one LayoutItemListener set through setListener.
 * setEntries replaces the entries as a whole while holding a private lock.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;

import java.util.ArrayList;
import java.util.List;

public class LayoutListAdapter extends ListAdapters.BaseAdapter {

    /**
     * Set only by the one-argument constructor; the two-argument constructor leaves it null.
     */
    private Context context;
    private String category;
    private LayoutItemListener listener;
    private boolean loaded = false;
    private static final String TAG = "MNXNLayoutListAdapter";
    private final Object lock = new Object();
    /**
     * Only the two-argument constructor creates this list. getDataCount treats a null list as
     * empty.
     */
    private List<MNXNLayoutItemEntry> entries;

    public Context getContext() {
        return context;
    }

    public LayoutListAdapter( Context context) {
        this.context = context;
    }

    public LayoutListAdapter(@NonNull Context context, @NonNull String category) {
        this.category = category;
        this.entries = new ArrayList<>();
    }

    private String toDisplayText(String category){
        if(TextUtils.isEmpty(category)) return "";
        return "";
    }


    /**
     * The list is cleared and refilled in place, not replaced, so a list obtained earlier from
     * getEntries shows the new contents. The argument must be non-null.
     */
    public void setEntries(List<MNXNLayoutItemEntry> entries){
        synchronized (lock){
            this.entries.clear();
            this.entries.addAll(entries);
            notifyDataSetChanged();
        }
    }

    public List<MNXNLayoutItemEntry> getEntries(){
        return this.entries;
    }

    public void setListener(LayoutItemListener  listener){
        this.listener = listener;
    }


    /**
     * True when the entry at position has type 3. position must be within the entries.
     */
    public boolean isHeaderAt(int position){
        return entries.get(position).getType() == 3;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is the entry's own type, because getDataViewType returns it unchanged.
        switch (viewType) {
            case 17:
                return ColorListViewHolder.create(inflater, parent, viewType);
            case 18: {
                final SingleItemViewHolder viewHolder = createSingleViewHolder(inflater, parent, viewType);
                // Only type 18 holders get this ratio, including holders built by an overriding
                // createSingleViewHolder.
                viewHolder.setRatio(1.7F);
                return viewHolder;
            }
            default:
                return null;
        }
    }

    protected SingleItemViewHolder createSingleViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return SingleItemViewHolder.create(inflater, parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Positions past the end of the entry list are ignored rather than throwing.
        if(viewHolder == null || position >= entries.size()) return;

        final MNXNLayoutItemEntry entry = entries.get(position);

        if(viewHolder instanceof BaseItemViewHolder){
            BaseItemViewHolder holder = (BaseItemViewHolder) viewHolder;
            // A new listener is attached on each bind, so the entry and position it reports follow
            // the holder's current binding. position is the value captured at bind time and is not
            // read again on click.
            holder.bind(entry);
            holder.setListener(new BaseItemViewHolder.ViewItemListener() {

                @Override
                public void onItemClick(View view, MNXNLayoutItemEntry entry, MNXNItem item) {
                    if (listener != null) {
                        listener.onItemClick(LayoutListAdapter.this, view, entry, item, position);
                    }
                }

                @Override
                public void onEntryClick(View view, MNXNLayoutItemEntry entry) {
                    if (listener != null) {
                        listener.onEntryClick(LayoutListAdapter.this, view, entry, position);
                    }
                }
            });
        }

        // SingleItemViewHolder is also a BaseItemViewHolder, so it gets both listeners. Taps on
        // the view go through the listener above, and action taps go through this one.
        if (viewHolder instanceof SingleItemViewHolder) {
            MNXNItem item = entry != null ? entry.getItems().get(0) : null;
            ((SingleItemViewHolder) viewHolder).setListener(new SingleItemViewHolder.SingleItemListener(){

                @Override
                public void onItemClick(View view, MNXNItem item) {
                    if(listener != null)
                        listener.onItemClick(LayoutListAdapter.this, view, entry, item, position);
                }

            });
        }
    }

    @Override
    public int getDataCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public int getDataViewType(int position) {
        // The entry's own type is returned unchanged as its view type, and createViewHolder
        // switches on it.
        MNXNLayoutItemEntry item = entries.get(position);
        int type = item.getType();
        return type ;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    protected  String getCategory(){
        return category;
    }

    public void onDetached() {
    }

    public void onAttached() {
    }

    public interface LayoutItemListener {

        void onEntryClick(LayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, int position);

        void onItemClick(LayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry,  MNXNItem item, int position);

        void onItemLongClick(LayoutListAdapter adapter,  View view, MNXNLayoutItemEntry entry,  MNXNItem item, int position);
    }

    /**
     * Listener whose entry clicks and item clicks do nothing. A long click inspects the item's uri
     * and, for the app scheme, its first path segment.
     */
    public static class DefaultListener implements LayoutItemListener {

        private String category;

        public DefaultListener(@NonNull String category) {

            this.category = category;
        }

        @Override
        public void onEntryClick(LayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, int position) {

        }

        @Override
        public void onItemClick(LayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, MNXNItem item, int position) {

        }


        private void handleUri(Context context, MNXNLayoutItemEntry entry, MNXNItem item, int position){
            Uri uri = item.uri();

            // Returns early when the uri is missing, when its scheme is empty, or when an app uri
            // has no path segments.
            if(uri == null) return;

            String scheme = uri.getScheme();
            if(TextUtils.isEmpty(scheme)) return;

            if(scheme.equals("app")){
                List<String>  paths = uri.getPathSegments();
                if(paths.size() ==0) return;

                paths.get(0).equalsIgnoreCase("categories");
            }
        }

        @Override
        public void onItemLongClick(LayoutListAdapter adapter, View view, MNXNLayoutItemEntry entry, MNXNItem item, int position) {
            entry.getType();

            handleUri(view.getContext(), entry, item, position);
        }
    }
}
