/*
 * Creates the row holder for the app chooser list by inflating its fixed layout.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

public class AppChooserViewHolder extends ItemViewHolder {
    private static final int layoutResId = R.layout.nc_app_chooser_item;
    public static AppChooserViewHolder create(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent means the root's layout_* attributes are not applied.
        return new AppChooserViewHolder(inflater.inflate(layoutResId, null));
    }

    private AppChooserViewHolder(final View itemView) {
        super(itemView);
    }
}
