/*
 * Base RecyclerView holder for layout entries. Subclasses implement bind and route clicks through
 * dispatchItemClick or dispatchEntryClick to the single ViewItemListener, which the adapter sets.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obtetix.lib.nxn.model.MNXNLayoutItemEntry;
import com.obtetix.lib.nxn.model.app.MNXNItem;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

    protected ViewItemListener listener;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }


    public void setListener(ViewItemListener listener){
        this.listener = listener;
    }

    /**
     * Clicks are dropped silently when no listener has been set.
     */
    public void dispatchItemClick(View view, MNXNLayoutItemEntry entry, MNXNItem item){
        if (listener != null) {
            listener.onItemClick(view, entry, item);
        }
    }

    public void dispatchEntryClick(View view, MNXNLayoutItemEntry entry){
        if (listener != null) {
            listener.onEntryClick(view, entry);
        }
    }

    /**
     * Called by the adapter for each bound position. Implementations fill their views from entry.
     */
    public abstract void bind(MNXNLayoutItemEntry entry);

    public interface ViewItemListener {
        void onItemClick(View view, MNXNLayoutItemEntry entry,  MNXNItem item);

        void onEntryClick(View view, MNXNLayoutItemEntry entry);
    }




}
