/*
 * RecyclerView adapter that shows a mixed list of section titles, app rows and a third fixed row,
 * choosing each row's layout from the item's getType value. App rows show an icon, a name and a
 * checkbox. A click on the row or on the checkbox flips the selection, writes it back to the item
 * and reports it through AppSelectListener. setItems stores the list by reference, and the caller
 * must call a notify method afterwards for the list to redraw; lockMode only changes the checkbox
 * drawable.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarel.applock.data.model.AppItem;
import com.gallarel.applock.data.model.BaseItem;
import com.gallarel.applock.data.model.TitleItem;

import java.util.List;

public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. Null counts as an empty list, and item selection flags are
     * written into these objects.
     */
    private List<BaseItem> items;
    private AppSelectListener selectListener;

    private boolean lockMode;

    public AppLockAdapter(boolean lockMode) {
        this.lockMode = lockMode;
    }

    public void setItems(List<BaseItem> items) {
        this.items = items;
    }

    public void setSelectListener(AppSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type must be 0, 1 or 2 to match the cases in onCreateViewHolder.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 0 gives the direct row, 1 a section title and 2 an app row. Any other type leaves the
        // holder null.
        switch (viewType) {
            case 0:
                viewHolder = new DirectViewHolder(inflater.inflate(R.layout.layout_app_lock_item_direct, parent, false));
                break;
            case 1:
                viewHolder = new TitleViewHolder(inflater.inflate(R.layout.layout_app_lock_item_title, parent, false));
                break;
            case 2:
                viewHolder = new AppViewHolder(inflater.inflate(R.layout.layout_app_lock_item_app, parent, false), lockMode);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Direct rows need no binding, so only titles and app rows are handled here.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            TitleItem item = (TitleItem) items.get(position);
            viewHolder.categoryView.setText(item.getCategory());
        } else if (holder instanceof AppViewHolder) {
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            final AppItem item = (AppItem) items.get(position);
            viewHolder.iconView.setImageDrawable(item.getAppIcon());
            viewHolder.nameView.setText(item.getAppName());
            // Hides the divider under the last row only. With 5 items, position 4 gives 4 >= 4 and
            // the divider is GONE, while position 3 stays VISIBLE.
            viewHolder.divider.setVisibility(position >= getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // A recycled holder still carries the previous row's check, so the check is always
            // reset from the item.
            viewHolder.checkBox.setChecked(item.isSelected());
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the CheckBox has already toggled it before this runs, so only a tap
                    // on the row itself must flip it by hand. Either way, the box then shows the
                    // new state.
                    if (v == viewHolder.itemView) {
                        viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    }
                    // Without a listener the box still toggles, but the item's flag is not
                    // updated, so the next bind restores the old check.
                    if (selectListener != null) {
                        boolean selected = viewHolder.checkBox.isChecked();
                        item.setSelected(selected);
                        selectListener.onAppSelected(item, selected);
                    }
                }
            };
            // Both views share one listener that is built on each bind and captures this
            // position's item, so a recycled holder reports the item it now shows.
            viewHolder.itemView.setOnClickListener(listener);
            viewHolder.checkBox.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class DirectViewHolder extends RecyclerView.ViewHolder {
        DirectViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView categoryView;

        TitleViewHolder(View itemView) {
            super(itemView);
            categoryView = (TextView) itemView.findViewById(R.id.categoryTV);
        }
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {

        /**
         * True when the adapter was created in lock mode. It only swaps the checkbox button
         * drawable.
         */
        private boolean useLockCheckbox;

        ImageView iconView;
        TextView nameView;
        CheckBox checkBox;
        View divider;

        AppViewHolder(View itemView, boolean useLockCheckbox) {
            super(itemView);
            this.useLockCheckbox = useLockCheckbox;

            iconView = (ImageView) itemView.findViewById(R.id.appIconIV);
            nameView = (TextView) itemView.findViewById(R.id.appNameTV);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            divider = itemView.findViewById(R.id.divider);

            if (this.useLockCheckbox) {
                checkBox.setButtonDrawable(R.drawable.checkbox_app_lock);
            }
        }
    }

    public interface AppSelectListener {
        void onAppSelected(AppItem item, boolean selected);
    }
}
