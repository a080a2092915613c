/*
 * Binds notification rows, creating NotificationViewHolder rows and filling them from
 * NotificationItem data. A tap on a row sends the item's PendingIntent, if it has one.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NotificationAdapter extends ItemListAdapter {
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public com.ixvonix.lib.ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return NotificationViewHolder.create(LayoutInflater.from(parent.getContext()));
    }

    public void bindItemViewHolder(@NonNull final com.ixvonix.lib.ItemViewHolder holder, int position) {
        // This cast is valid only because createItemViewHolder always builds
        // NotificationViewHolder instances.
        com.ixvonix.lib.NotificationViewHolder notificationViewHolder = (com.ixvonix.lib.NotificationViewHolder) holder;
        final com.ixvonix.lib.NotificationItem item = (com.ixvonix.lib.NotificationItem) NotificationAdapter.this.getItem(position);
        // When the item is null, nothing is reset, so a recycled holder keeps the content it
        // showed before.
        if(item != null) {
            // A bitmap icon takes precedence; the drawable in icon2 is used only when no bitmap is
            // present.
            if(item.icon != null) {
                notificationViewHolder.setIconBitmap(item.icon);
            } else {
                notificationViewHolder.setIcon(item.getIcon2());
            }
            notificationViewHolder.setTitle2(item.getTitle());
            notificationViewHolder.setContent(item.getContent());
            notificationViewHolder.setPostTime(item.getPostTime());
            notificationViewHolder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.pendingIntent != null) {
                        try {
                            // Any exception from sending, such as a cancelled intent, is caught
                            // and ignored, so the tap simply does nothing.
                            item.pendingIntent.send();
                        } catch (Exception ex) {
                        }
                    }
                }
            });
        }
    }
}
