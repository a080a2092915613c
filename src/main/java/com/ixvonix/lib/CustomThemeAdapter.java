/*
 * Shows themes with a different item layout and holder, spacing each item through the helper by
 * its position and the item count.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CustomThemeAdapter extends ThemeAdapter {
    private ItemSpacingHelper animHelper = new ItemSpacingHelper();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_theme_item_layout, parent, false);
        view.setOnClickListener(this);
        // Sizes each new item from the parent before it is returned.
        animHelper.setItemWidth(parent, view);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        animHelper.applySpacing(holder.itemView, position, getItemCount());
        ((ThemeViewHolder) holder).bind(themes.get(position));
        // The tag carries the adapter position that the inherited onClick reads back.
        holder.itemView.setTag(position);
    }
}
