/*
 * Walks the tabs of a TabContainer in index order from 0, passing each Tab from getTabAt to the
 * callback. The count is read once before the loop, and a count of zero or less calls nothing.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout.Tab;

/**
 * An iterator for iterating through all tabs.
 */
class TabIterator {

    interface TabCallback {
        void onTab(Tab tab);
    }

    private final TabContainer tabHost;

    TabIterator(@NonNull TabContainer tabHost) {
        this.tabHost = tabHost;
    }

    void forEachTab(@NonNull TabCallback cb) {
        final int count = tabHost.getTabCount();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                cb.onTab(tabHost.getTabAt(i));
            }
        }
    }
}
