/*
 * Base for lock-screen pages that a LauncherContainer hosts. The constructor takes the host's
 * container as the root view, and subclasses add their own content to it using getLayoutParams.
 * Subclasses implement show, hide and isShowing. Context and Handler are read from the host on
 * each call instead of being stored here.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLockerView implements ChainObserver {
    private LauncherContainer host;
    private ViewGroup rootView;

    private ViewGroup.LayoutParams layoutParams;
    protected ViewCallback listener;

    /**
     * Throws NullPointerException when the host has no container, so getRootView is never null on
     * a constructed page.
     */
    protected BaseLockerView(LauncherContainer host) {
        this.host = host;
        if (this.host.getContainer() == null) {
            throw new NullPointerException("Root view can't be null.");
        } else {
            ViewGroup container = this.host.getContainer();
            this.rootView = container;
        }
    }

    public LauncherContainer getHost() {
        return this.host;
    }

    public Context getContext() {
        return this.host.getContext();
    }

    public Handler getHandler() {
        return this.host.getHandler();
    }

    /**
     * Creates full-screen MATCH_PARENT params on the first call and then reuses them until
     * setLayoutParams replaces them. Setting null makes the next call build fresh defaults.
     */
    protected ViewGroup.LayoutParams getLayoutParams() {
        if (this.layoutParams == null) {
            this.layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return this.layoutParams;
    }

    protected void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    protected ViewGroup getRootView() {
        return this.rootView;
    }

    public void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    public boolean onBackPressed() {
        return false;
    }

    public interface ViewCallback {
        void onViewShown(View v);

        void onViewHidden(View v);
    }
}
