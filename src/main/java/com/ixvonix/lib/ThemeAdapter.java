/*
 * Lists themes in a RecyclerView, with a system theme always shown first ahead of the stored list.
 * Each item's view stores its adapter position as a tag. The shared click handler maps that tag
 * back to a theme using the same position rule as binding. The most recently attached holder is
 * remembered so its preview can be resumed or paused from outside.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public interface OnThemeClickListener {
        void onThemeClick(Theme2 theme);
    }

    /**
     * Only the latest attached holder is kept, so startAnimations and stopAnimations reach just
     * this one.
     */
    private CallThemeViewHolder activeHolder;
    List<Theme2> themes = new ArrayList<>();

    private OnThemeClickListener listener;

    public void addTheme(Theme2 theme) {
        themes.add(theme);
        notifyDataSetChanged();
    }

    public void setThemes(List<Theme2> themes) {
        this.themes.clear();
        this.themes.addAll(themes);
        notifyDataSetChanged();
    }

    public void setListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InCallLog.error("w:" + parent.getWidth() + " h:" + parent.getHeight());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_recycler_item_layout, parent, false);
        view.setOnClickListener(this);
        return new CallThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Theme2 theme2 = getThemeAt(position);
        if (theme2 == null) {
            return;
        }
        ((CallThemeViewHolder) holder).bind(theme2);
        // Read back by onClick; bind returns before this for positions that have no theme.
        holder.itemView.setTag(position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof CallThemeViewHolder) {
            CallThemeViewHolder tmp = (CallThemeViewHolder) holder;
            // Each holder is paused as it attaches, so a preview runs only after startAnimations.
            tmp.pausePreview();
            activeHolder = tmp;
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the system theme, e.g. 3 stored themes give 4 items.
        return themes.size() + 1;
    }

    // Position 0 is the system theme; the list entries follow it.
    private Theme2 getThemeAt(int position) {
        // Valid positions run from 0 to themes.size(); with 3 themes, position 3 maps to
        // themes.get(2). Position 0 builds a new system theme on every lookup.
        if (position < 0 || position > themes.size()) {
            return null;
        }
        if (position == 0) {
            return Theme2.createSystemTheme();
        } else {
            return themes.get(position - 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null || listener == null) {
            return;
        }
        // Relies on the tag set during bind being an Integer position.
        int position = (int) v.getTag();
        Theme2 theme = getThemeAt(position);
        if (theme == null) {
            return;

        }
        listener.onThemeClick(theme);
    }

    public void startAnimations() {
        if (activeHolder != null) {
            activeHolder.resumePreview();
        }
    }

    public void stopAnimations() {
        if (activeHolder != null) {
            activeHolder.pausePreview();
        }
    }
}
