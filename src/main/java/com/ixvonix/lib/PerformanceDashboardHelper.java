/*
 * Reads total and available RAM from ActivityManager, turns the used share into a percentage, and
 * pushes it synchronously to every registered listener as a PerformanceInfo. One shared instance
 * owns the listener list, so a listener must be added through getInstance before
 * loadPerformanceData runs to hear that reading. References whose listener has been collected are
 * dropped during the next load.
 */
package com.ixvonix.lib;

import android.app.ActivityManager;
import android.content.Context;

import com.android.launcher3.LauncherApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads how much of the device's memory is in use and hands it to the listeners (the boost widget
 * and the performance dashboard). Listeners are held weakly, as views register themselves.
 */
public class PerformanceDashboardHelper {

    /** Memory use above this many percent is shown as unhealthy. */
    static final int NORMAL_LIMIT = 80;

    public interface PerformanceListener {
        void onPerformanceInfoUpdated(PerformanceInfo info);
    }

    private static final PerformanceDashboardHelper INSTANCE = new PerformanceDashboardHelper();

    private final List<WeakReference<PerformanceListener>> listeners = new ArrayList<>();

    public static PerformanceDashboardHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The same listener added twice is held twice and hears every update twice.
     */
    public void addListener(PerformanceListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    /** Reads the memory figures now and tells every listener. */
    public void loadPerformanceData() {
        Context context = LauncherApplication.getInstance();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // With 4000 MB total and 1000 MB available this gives 75, which is normal because 75 does
        // not exceed 80; a zero total gives 0 rather than dividing by zero.
        float degree = memoryInfo.totalMem <= 0 ? 0f
                : (memoryInfo.totalMem - memoryInfo.availMem) * 100f / memoryInfo.totalMem;
        PerformanceInfo info = new PerformanceInfo(degree, degree <= NORMAL_LIMIT);
        Iterator<WeakReference<PerformanceListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            PerformanceListener listener = iterator.next().get();
            if (listener == null) {
                // Removing through the iterator is what lets cleared entries go while the loop is
                // still walking the list.
                iterator.remove();
            } else {
                listener.onPerformanceInfoUpdated(info);
            }
        }
    }
}
