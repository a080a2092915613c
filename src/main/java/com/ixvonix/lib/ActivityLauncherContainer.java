/*
 * Declares the contract for a container that is attached to and detached from an Activity and runs
 * a start, stop and onDestroy lifecycle. It keeps BaseLockerView items reachable by string id
 * through findItem, addItem, removeItem and getItems. It also has setters for hidden, visible,
 * locked and enabled state, paging and listeners.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import java.util.Map;

public interface ActivityLauncherContainer {
    void attach(Activity activity);

    void detach(Activity activity);

    void setHidden(boolean hidden);

    boolean isReady();

    void start();

    void stop();

    void onDestroy();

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

    void setCurrentPage(int index);

    void reset();

    boolean isAnimating();

    void setEnabled(boolean enabled);

    Map<String, BaseLockerView> getItems();
}
