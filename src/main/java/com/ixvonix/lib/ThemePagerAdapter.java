/*
 * Base class for the theme pagers. It stores the Context and turns each position's title resource
 * into a tab view, while subclasses supply fragments, count, title resources, tags and refresh
 * behaviour. createTabView needs a real string resource, so it should only be called for positions
 * below getCount().
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.test.launcher.vn.R;

public abstract class ThemePagerAdapter extends FragmentPagerAdapter {

    /**
     * Used by subclasses for resource lookups in getItem and here for inflating tab views.
     */
    protected Context context;

    public ThemePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public abstract void refresh();

    @NonNull
    public abstract String getTabTag(int position);

    public void onHostResume() {
    }

    public View createTabView(int position) {
        // Inflated with no parent, so the root's layout_ attributes are not applied and the tab
        // container must supply its own.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_theme_tab, null);
        TextView tabText = view.findViewById(R.id.tab_layout_text);
        tabText.setText(getTabTitleRes(position));
        return view;
    }

    @StringRes
    protected abstract  int getTabTitleRes(int position);

    @Override
    public abstract int getCount();

    @Override
    public abstract Fragment getItem(int position);
}
