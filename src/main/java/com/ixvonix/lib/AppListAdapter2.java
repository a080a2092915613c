/*
 * Binds a list of AppChooserItem entries to AppViewHolder rows, showing each app's title, icon and
 * checked state, and forwards each check change to one optional selection listener.
 */
package com.ixvonix.lib;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherApplication;

import java.util.List;

class AppListAdapter2 extends RecyclerView.Adapter {
    private static final String TAG = "kb";
    @Nullable
    private AppSelectionListener listener;

    public void setListener(@Nullable AppSelectionListener listener) {
        this.listener = listener;
    }

    private List<AppChooserItem> items;

    public AppListAdapter2(@NonNull List<AppChooserItem> items) {
        this.items = items;
    }

    interface AppSelectionListener {
        void onItemChecked(@Nullable AppInfo appInfo, boolean checked);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AppViewHolder.create(LauncherApplication.getInstance(), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder itemHolder = (AppViewHolder) holder;
        AppChooserItem item = items.get(position);
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        itemHolder.setTitle(item.appInfo.title);
        // Prefers the icon cache's bitmap for the app's shortcut. Any exception there falls back
        // to the package manager's activity icon, and if the activity is not found the holder
        // keeps whatever icon it already showed.
        try {
            LauncherState state = LauncherState.getInstance();
            itemHolder.setIconBitmap(item.appInfo.makeShortcut().getIcon(state.getIconCache()));
        } catch (Exception e) {
            try {
                itemHolder.setIconDrawable(LauncherApplication.getInstance().getPackageManager().getActivityIcon(item.appInfo.componentName));
            } catch (PackageManager.NameNotFoundException ex) {
                // leave the icon unset
            }
        }
        // bindApp and the listener come before setChecked, because setChecked at once reports the
        // item's stored state, with this row's app, to the listener.
        itemHolder.bindApp(item.appInfo);
        itemHolder.setCheckListener(new AppViewHolder.AppCheckListener() {
            @Override
            public void onItemChecked(@Nullable AppInfo app, boolean checked) {
                // The adapter's field is read at click time, so a listener set after binding still
                // receives events.
                if (listener != null) {
                    listener.onItemChecked(app, checked);
                }
            }
        });
        itemHolder.setChecked(item.checked);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
