/*
 * Callback for plain and long clicks on a list item, which is given as its view and adapter
 * position.
 */
package com.ixvonix.lib;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View item, int position);
    void onItemLongClick(View item, int position);
}
