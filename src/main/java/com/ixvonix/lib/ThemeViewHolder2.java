/*
 * Holder that inflates a single-theme layout, finds its MNXNSingleThemeView by the id item, and
 * binds a theme by handing it to that view. The viewType argument to create does not affect the
 * result.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.model.app.MNXNTheme;
import com.obtetix.lib.nxn.widget.MNXNSingleThemeView;

public class ThemeViewHolder2 extends RecyclerView.ViewHolder {
    public static final int LAYOUT_RES = R.layout.mnxn_item_theme_single;
    public MNXNSingleThemeView themeView;


    public static ThemeViewHolder2 create(LayoutInflater inflater, ViewGroup parent, int viewType){
        View view = inflater.inflate(LAYOUT_RES,  parent, false);
        return new ThemeViewHolder2(view);
    }

    public ThemeViewHolder2(View itemView) {
        super(itemView);
        themeView =(MNXNSingleThemeView)itemView.findViewById(R.id.item);
    }

    public void bindTheme(MNXNTheme  theme){
        themeView.setTheme(theme);
    }
}
