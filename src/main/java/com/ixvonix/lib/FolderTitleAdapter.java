/*
 * Shows one title per pager page in a RecyclerView strip and marks the selected page through the
 * view's selected state. The pager reports its scroll state: dragging or settling sets a flag that
 * callers read to keep the strip from scrolling. New data or a new selection clears that flag and
 * redraws every row. A tap goes to the listener with the row's current position, and when that row
 * is already selected its folder first starts editing its name. A long tap is consumed and only
 * reported.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of the apps-and-folder pager's pages. The selected one (the page shown) stands out;
 * a tap on it renames its folder. While the pager is swiped the strip takes no scrolling of its
 * own.
 */
public class FolderTitleAdapter extends RecyclerView.Adapter<FolderTitleAdapter.TitleHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final ArrayList<FolderTitleItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * NO_POSITION means that no title is highlighted.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /** Set while the pager is dragged or settling; cleared once a title is selected. */
    private boolean scrollBlocked;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<FolderTitleItem> data) {
        items.clear();
        items.addAll(data);
        scrollBlocked = false;
        // Every row is redrawn, since the highlight may move between any two rows.
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        scrollBlocked = false;
        notifyDataSetChanged();
    }

    public void resetSelection() {
        // This doesn't redraw, so rows keep their highlight until they are bound again.
        selectedPosition = RecyclerView.NO_POSITION;
    }

    public void onScrollDragging() {
        scrollBlocked = true;
    }

    public void onScrollSettling() {
        scrollBlocked = true;
    }

    public boolean isScrollBlocked() {
        return scrollBlocked;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder_title, parent, false));
    }

    @Override
    public void onBindViewHolder(final TitleHolder holder, int position) {
        final FolderTitleItem item = items.get(position);
        TextView title = holder.title;
        // A null or empty title falls back to the hint.
        title.setText(TextUtils.isEmpty(item.pageTitle) ? item.pageHint : item.pageTitle);
        title.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because rows may have moved since they were
                // bound.
                int pos = holder.getAdapterPosition();
                if (pos == selectedPosition && item.folder != null) {
                    item.folder.startEditingFolderName();
                }
                if (listener != null) {
                    listener.onItemClick(v, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the press, so no tap follows it.
                return true;
            }
        });
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
