package com.android.launcher3;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The home screen's pages, swiped side to side.
 */
public class Workspace extends ViewPager {

    private final ArrayList<CellLayout> pages = new ArrayList<>();

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CellLayout page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int index = pages.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    };

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /** Adds an empty page of countX by countY cells at the end and returns it. */
    public CellLayout addPage(int countX, int countY) {
        CellLayout page = new CellLayout(getContext(), null);
        page.setGridSize(countX, countY);
        pages.add(page);
        adapter.notifyDataSetChanged();
        return page;
    }

    public void removeAllPages() {
        pages.clear();
        adapter.notifyDataSetChanged();
    }

    public int getPageCount() {
        return pages.size();
    }

    public CellLayout getPageAt(int index) {
        return pages.get(index);
    }

    public int getCurrentPage() {
        return getCurrentItem();
    }
}
