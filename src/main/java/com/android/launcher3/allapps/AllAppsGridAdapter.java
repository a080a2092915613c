package com.android.launcher3.allapps;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.LauncherState;
import com.test.launcher.vn.R;
import com.ixvonix.lib.WorkspaceItems;

/**
 * The icons of all apps: the recent ones first, then the rest, as the model lists them.
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<AllAppsGridAdapter.ViewHolder> {

    private final Launcher launcher;
    private final WorkspaceItems apps;
    private final View.OnTouchListener touchListener;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    public AllAppsGridAdapter(Launcher launcher, WorkspaceItems apps, View.OnTouchListener touchListener,
            View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.launcher = launcher;
        this.apps = apps;
        this.touchListener = touchListener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return apps.getItems().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(launcher)
                .inflate(R.layout.folder_application, parent, false);
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                launcher.getDeviceProfile().cellHeightPx));
        icon.setOnTouchListener(touchListener);
        icon.setOnClickListener(clickListener);
        icon.setOnLongClickListener(longClickListener);
        return new ViewHolder(icon);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = apps.getItems().get(position);
        ((BubbleTextView) holder.content).applyFromShortcutInfo(app.makeShortcut(),
                LauncherState.getInstance().getIconCache());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View content;

        public ViewHolder(View content) {
            super(content);
            this.content = content;
        }
    }
}
