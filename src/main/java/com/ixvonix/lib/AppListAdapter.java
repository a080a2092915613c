/*
 * Adapts a list of MCAppsListItem rows for a RecyclerView. Each row shows the item's icon, its
 * package name and a size formatted by FormattedSize: the cache size in alternate mode, memory
 * otherwise. When selection is on, tapping a row flips its check mark in the holder at once. The
 * adapter's listener then flips the item's selected flag and requests a rebind, so the next bind
 * redraws the mark from the model. The hide-size and selectable flags are read only while binding,
 * so changing them affects only rows bound afterwards.
 */
package com.ixvonix.lib;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.lib.mc.models.MCAppsListItem;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * After setItems this is the caller's own list, not a copy, and it may be null; getItemCount
     * and the click listener treat null as empty.
     */
    private List<MCAppsListItem> items;

    private boolean useAlternateSize;
    private boolean hideSize;
    private boolean selectable = false;

    /**
     * Toggles the model's selected flag for the tapped position and rebinds that row; the size
     * check drops clicks for positions that no longer exist after the list was replaced.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (items != null && items.size() > position) {
                MCAppsListItem item = items.get(position);
                item.toggleSelected();
                notifyItemChanged(position);
            }
        }
    };

    public AppListAdapter(boolean useAlternateSize) {

        items = new ArrayList<>();
        this.useAlternateSize = useAlternateSize;
        // Stable ids come from getItemId, that is each item's hashCode, so RecyclerView can keep
        // row views matched to items across notifyDataSetChanged; items with equal hash codes get
        // the same id.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot applies the parent's layout params while leaving it to
        // RecyclerView to add the row.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.mc_list_item, parent, false);
        return new AppViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MCAppsListItem item = items.get(position);
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        appViewHolder.setIcon(item.getIcon());
        appViewHolder.setName(item.getPackageName());

        // Alternate mode shows getCacheSize and ignores hideSize; normal mode shows getMemory and
        // still sets the text when the size view is hidden.
        if (useAlternateSize) {
            appViewHolder.setSize(item.getCacheSize());
        } else {
            if (hideSize) {
                appViewHolder.hideSize();
            }
            appViewHolder.setSize(item.getMemory());
        }

        if (selectable) {
            // enableSelection must run before setChecked, because setChecked does nothing on a
            // holder whose selection is not enabled.
            appViewHolder.enableSelection();
            appViewHolder.setChecked(item.getSelected());
            appViewHolder.setClickListener(itemClickListener);
        }
    }

    @Override
    public long getItemId(int position) {
        MCAppsListItem item = items.get(position);
        // A null item gets id 0.
        return item != null ? item.hashCode() : 0;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Keeps the given list reference and redraws every row; null is accepted and shows as an empty
     * list.
     */
    public void setItems(List<MCAppsListItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Like setSelectable, this only affects rows bound after the call; no redraw is requested
     * here.
     */
    public void setHideSize(boolean hideSize) {
        this.hideSize = hideSize;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Caches the row's four child views, looked up by id, and routes row clicks to the adapter's
     * listener only when selection is enabled.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private ImageView checkView;

        private boolean selectionEnabled = false;
        private OnItemClickListener clickListener;

        AppViewHolder(View root) {
            super(root);

            iconView = (ImageView) root.findViewById(R.id.app_icon);
            nameView = (TextView) root.findViewById(R.id.app_name);
            sizeView = (TextView) root.findViewById(R.id.app_size);
            checkView = (ImageView) root.findViewById(R.id.iv_checked);

            // The whole row is the click target; onClick decides whether to act.
            root.setOnClickListener(this);
        }

        void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        void setIcon(Drawable icon) {
            iconView.setImageDrawable(icon);
        }

        void setName(String text) {
            nameView.setText(text);
        }

        void setSize(long bytes) {
            sizeView.setText(FormattedSize.formatBytes(bytes));
        }

        void hideSize() {
            sizeView.setVisibility(View.GONE);
        }

        void enableSelection() {
            selectionEnabled = true;
        }

        void setChecked(boolean checked) {
            if (!selectionEnabled) {
                return;
            }
            if (checked) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the mark's space, so the row layout does not shift when the mark
                // toggles.
                checkView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (!selectionEnabled) {
                return;
            }

            // getAdapterPosition returns NO_POSITION while the row is being removed or a data
            // change is not yet laid out; such clicks are ignored.
            int itemPosition = getAdapterPosition();
            if (itemPosition != RecyclerView.NO_POSITION) {
                // The mark flips here for immediate feedback; the listener's notifyItemChanged
                // then rebinds the row and sets the mark from the model's selected flag.
                if (checkView.getVisibility() == View.VISIBLE) {
                    checkView.setVisibility(View.INVISIBLE);
                } else {
                    checkView.setVisibility(View.VISIBLE);
                }

                if (clickListener != null) {
                    clickListener.onItemClick(v, itemPosition);
                }
            }
        }
    }
}
