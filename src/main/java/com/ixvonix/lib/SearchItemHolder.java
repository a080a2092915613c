/*
 * Binds a suggestions row layout to its text view once, when the holder is created.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.test.launcher.vn.R;

/**
 * One row of the suggestions list: the suggestion's text.
 */
public class SearchItemHolder extends RecyclerView.ViewHolder {

    public final TextView text;

    public SearchItemHolder(View itemView) {
        super(itemView);
        // The layout must hold a TextView with the id search_item_text, or the cast or later use
        // of text fails.
        text = (TextView) itemView.findViewById(R.id.search_item_text);
    }
}
