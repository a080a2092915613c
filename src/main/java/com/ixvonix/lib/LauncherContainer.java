/*
 * Declares a container contract much like ActivityLauncherContainer, with the same item registry
 * keyed by string id and the same state, paging and listener setters. It is driven by onCreate,
 * onResume, onNewIntent and onDestroy instead of attach and detach. It also exposes its Context, a
 * LockActivity workspace, a KeyguardRuntime.LockState presenter, Bundle state restoring and
 * back-press handling, and it has no isAnimating.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import java.util.Map;

public interface LauncherContainer {
    Context getContext();

    void onCreate();

    void onResume();

    void onDestroy();

    void onNewIntent();

    LockActivity getWorkspace();

    void setHidden(boolean hidden);

    boolean isReady();

    void start();

    void stop();

    Handler getHandler();

    void refresh();

    BaseLockerView findItem(String id);

    void addItem(BaseLockerView item);

    ViewGroup getContainer();

    void removeItem(BaseLockerView item);

    void setDataListener(ScreenEvent itemDataListener);

    void setVisible(boolean visible);

    void setPageChangeListener(BatteryStatus listener);

    void setLocked(boolean locked);

    LockerKeyguardView getModel();

    KeyguardRuntime.LockState getPresenter();

    void setCurrentPage(int index);

    void reset();

    void setEnabled(boolean enabled);

    void restoreState(Bundle bundle);

    void onBackPressed();

    Map<String, BaseLockerView> getItems();
}
