/*
 * Adds only a click-listener contract to the kika Item.
 */
package com.obtetix.lib.nxn.model.app;

import android.view.View;

import com.obtetix.lib.kika.model.Item;

/** An item of a category-page row (a category, a colour or a theme). */
public class MNXNItem extends Item {

    public interface OnItemClickListener {
        void onClick(View view, MNXNItem item);
    }
}
