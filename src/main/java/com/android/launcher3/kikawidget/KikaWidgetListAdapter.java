/*
 * Backs a RecyclerView of widget items with its own copy of the list given to setWidgetItems. Each
 * bind fills a cached ViewHolder with the item's icon and title resources, shows the added marker
 * when isAddedToWorkspace is true, and sets a tap handler. That handler passes the item to
 * whichever listener is set at tap time.
 */
package com.android.launcher3.kikawidget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonix.lib.KikaWidgetItem;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the widget list: each item's icon and title, marked when it is on the workspace
 * already; a tap goes to the listener.
 */
public class KikaWidgetListAdapter extends RecyclerView.Adapter<KikaWidgetListAdapter.ViewHolder> {

    public interface OnWidgetItemClickListener {
        void onWidgetItemClick(@NonNull KikaWidgetItem widgetItem);
    }

    private final LayoutInflater inflater;
    private final List<KikaWidgetItem> widgetItems = new ArrayList<>();
    /**
     * May be null or set at any time; the tap handler reads it when tapped, so a listener set
     * after binding still receives taps.
     */
    private OnWidgetItemClickListener listener;

    public KikaWidgetListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setWidgetItems(List<? extends KikaWidgetItem> items) {
        // Clearing and then copying gives the adapter its own list, so later changes to the
        // caller's list show only after another call.
        widgetItems.clear();
        widgetItems.addAll(items);
        // Rebinds every row at once, with no per-row change animation.
        notifyDataSetChanged();
    }

    public void setOnWidgetItemClickListener(OnWidgetItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_kika_widget_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final KikaWidgetItem item = widgetItems.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitleRes());
        // GONE rather than INVISIBLE, so a row without the marker takes no space for it.
        holder.added.setVisibility(item.isAddedToWorkspace() ? View.VISIBLE : View.GONE);
        // A new handler is set on every bind, holding this position's item, so a recycled row
        // never reports the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWidgetItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return widgetItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View added;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            icon = (ImageView) itemView.findViewById(R.id.iv_widget_icon);
            title = (TextView) itemView.findViewById(R.id.tv_widget_title);
            added = itemView.findViewById(R.id.tv_widget_added);
        }
    }
}
