/*
 * Base fragment that logs analytics events, under the subclass's page name and category, when
 * reportEnter is called and when the back handlers run. Both back handlers return true after
 * logging.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.android.launcher3.LauncherApplication;

public abstract class BaseFragment extends Fragment {

    /**
     * Not called from any lifecycle method in this class.
     */
    public void reportEnter() {
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getPageName(), "", getPageName() + "_fragment_enter", null);
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "", "enter", null);
    }

    public boolean handleBackPressed() {
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getPageName(), "", getPageName() + "_fragment_back_pressed", null);
        return true;
    }

    public boolean handleBackClick() {
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "btn_system_back", "click", null);
        return true;
    }

    @NonNull
    abstract protected String getPageName();


    @NonNull
    abstract public String getCategory();

}
