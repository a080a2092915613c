/*
 * Binds app rows for a chooser list in which a ticked box means the app is not in the allowed set
 * of NotificationManagerCore. Each bound row gets a fresh listener that adds or removes the row's
 * app name in that set. For example, an app for which isAllowedApp returns true is shown unticked,
 * and ticking it calls removeAllowedApp with its name.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

public class AppChooserAdapter extends ItemListAdapter {
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder producing only ItemViewHolder instances, which
        // createItemViewHolder does.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public com.ixvonix.lib.ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return AppChooserViewHolder.create(LayoutInflater.from(parent.getContext()));
    }

    public void bindItemViewHolder(@NonNull final com.ixvonix.lib.ItemViewHolder holder, final int position) {
        final com.ixvonix.lib.AppItem2 item = (com.ixvonix.lib.AppItem2) com.ixvonix.lib.AppChooserAdapter.this.getItem(position);
        // The name is captured once here, so the listener below always acts on the app bound at
        // this position, even after later toggles.
        final String appName = item == null ? null : item.getName();
        holder.setTitle(com.ixvonix.lib.AppChooserAdapter.this.getItemTitle(position));
        holder.setIcon(com.ixvonix.lib.AppChooserAdapter.this.getItemIcon(position));
        holder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    NotificationManagerCore.getInstance().removeAllowedApp(appName);
                } else {
                    NotificationManagerCore.getInstance().addAllowedApp(appName);
                }
            }
        });
        // A row with no name has no entry to look up, so it is shown ticked.
        if (TextUtils.isEmpty(appName)) {
            holder.setChecked(true);
        } else {
            holder.setChecked(!NotificationManagerCore.getInstance().isAllowedApp(appName));
        }
    }
}
