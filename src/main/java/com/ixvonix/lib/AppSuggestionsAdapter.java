/*
 * Shows a list of apps as title rows in a RecyclerView and passes the tapped app to a listener.
 * setApps replaces the whole list and redraws every row. onBindViewHolder sets the title and a
 * fresh click handler on each row as holders are reused.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.AppInfo;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps that match the query; tapping one starts it.
 */
public class AppSuggestionsAdapter extends RecyclerView.Adapter<SearchItemHolder> {

    private final List<AppInfo> apps = new ArrayList<>();
    @Nullable
    private AppClickListener appClickListener;

    public void setApps(List<AppInfo> apps) {
        // The adapter keeps its own copy, so later changes to the caller's list show only after
        // the next setApps.
        this.apps.clear();
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    public void setAppClickListener(@Nullable AppClickListener appClickListener) {
        this.appClickListener = appClickListener;
    }

    @Override
    public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_app, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchItemHolder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.text.setText(app.title);
        // The listener is read at tap time, so one set after binding still gets taps; with none
        // set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appClickListener != null) {
                    appClickListener.onClick(app);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public interface AppClickListener {
        void onClick(@Nullable AppInfo app);
    }
}
