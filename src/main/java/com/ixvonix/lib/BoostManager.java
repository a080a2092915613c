/*
 * Coordinates a memory boost with MCBoostService through one shared instance. boost checks usage
 * access, keeps the caller's listener and binds the service; onServiceConnected then registers a
 * callback and hands forceBoost to the service. Service events reach serviceCallback, become
 * Messages on handler and are decoded in handleMessage into boostCallback. boostCallback fans each
 * event out to weakly and strongly held listeners by posting every call to the worker handler.
 * Strong listeners and forceBoost are kept only until the kill-finished event clears them.
 */
package com.ixvonix.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.mc.models.MCAppsListItem;
import com.obtetix.lib.mc.services.IMCBoostService;
import com.obtetix.lib.mc.services.IMCBoostServiceCallback;
import com.obtetix.lib.mc.services.MCBoostService;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoostManager {
    public static final boolean DEBUG = false;

    @Nullable
    private static BoostManager instance;

    /**
     * Codes for Messages sent from serviceCallback to handler; handleMessage maps each code to one
     * boostCallback method.
     */
    private static final int MSG_STARTED = 100;
    private static final int MSG_ITEM_CLEANED = 101;
    private static final int MSG_LIST_CLEANED = 102;
    private static final int MSG_FINISHED = 103;
    private static final int MSG_PROGRESS = 104;
    private static final int MSG_SIZE_FREED = 105;

    /**
     * Proxy to the bound service. It is null until onServiceConnected and again after a
     * disconnect, and bindBoostService uses that null to decide whether to call bindService.
     */
    private IMCBoostService boostService;

    // Held until the current boost finishes
    @NonNull
    private final Map<Integer, BoostListener> strongListeners = new HashMap<>();
    /**
     * Listeners are held only weakly and no entry is ever removed from this map. Entries whose
     * listener was collected are skipped when notifying, so callers must keep their own strong
     * reference.
     */
    @NonNull
    private final Map<Integer, WeakReference<BoostListener>> weakListeners = new HashMap<>();
    /**
     * Set by each boost call and passed to the service's setBoostEnabled; it is reset to false
     * only when a kill finishes.
     */
    private boolean forceBoost = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this singleton, so
     * getInstance must first run on a thread that has a Looper. handleMessage then runs
     * boostCallback on that thread, one message at a time in arrival order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Context context = AppRuntime.getAppContext();
            MCBoostService.BoostCallback scanListener = boostCallback;
            if (scanListener == null) {
                return;
            }

            switch (msg.what) {
                case MSG_STARTED:
                    scanListener.onScanStarted(context);
                    break;
                case MSG_ITEM_CLEANED:
                    // arg1 and arg2 carry the item index and the total, as packed by
                    // onItemChanged.
                    int cur = msg.arg1;
                    int total = msg.arg2;
                    Object obj = msg.obj;

                    if (obj != null && obj instanceof MCAppsListItem) {
                        MCAppsListItem item = (MCAppsListItem) obj;
                        scanListener.onScanProgress(context, cur, total, item);
                    }
                    break;
                case MSG_LIST_CLEANED:
                    Object listObj = msg.obj;
                    if (listObj != null && listObj instanceof List) {
                        @SuppressWarnings("unchecked")
                        List<MCAppsListItem> list = (List<MCAppsListItem>) listObj;
                        scanListener.onScanFinished(context, list);
                    }
                    break;
                case MSG_FINISHED:
                    scanListener.onKillStarted(context);
                    break;
                case MSG_PROGRESS:
                    // The pair arrives from onUsageUpdated as a two-element array because
                    // Message's int args cannot hold longs.
                    long[] progress = (long[]) msg.obj;
                    scanListener.onKillProgress(progress[0], progress[1]);
                    break;
                case MSG_SIZE_FREED:
                    // Boxed by onLevelChanged so it could travel as obj; it is unboxed into
                    // onKillFinished.
                    Long freed = (Long) msg.obj;
                    scanListener.onKillFinished(context, freed);
                    break;
            }
        }
    };

    private BoostManager() {
    }

    /**
     * Lazily creates the shared instance; synchronized, so concurrent first calls cannot create
     * two.
     */
    public static synchronized BoostManager getInstance() {
        if (instance == null) {
            instance = new BoostManager();
        }
        return instance;
    }

    public void boost(@NonNull Activity activity, int requestCode, @Nullable BoostListener listener) {
        boost(activity, requestCode, listener, false);
    }

    /**
     * On API levels above 23, when usage access is missing and the boost is not forced, this opens
     * the usage-access settings screen for a result under requestCode and shows a guide window on
     * top. It then returns without registering the listener or binding, so a later call is needed
     * to start the boost. Otherwise the listener is held strongly until the kill finishes, and the
     * service is either bound or, if already bound, re-armed.
     */
    public void boost(@NonNull Activity activity, int requestCode, @Nullable BoostListener listener, boolean forceBoost) {
        // Stored before the permission check, so a call that returns early still leaves this value
        // in place for the next service connection.
        this.forceBoost = forceBoost;
        if (Build.VERSION.SDK_INT > 23) {
            if (!hasUsageAccess(activity) && !forceBoost) {
                activity.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), requestCode);
                GuideWindowLauncher.showGuideWindow(R.layout.mc_activity_guide_window);
                return;
            }
        }
        addStrongListener(listener);
        bindBoostService(activity);
    }

    /**
     * Binds through the application context, so the connection is not tied to the activity's
     * lifetime; the activity only names the service class. The first call binds asynchronously and
     * the boost continues in onServiceConnected. Later calls reuse the proxy and, only when the
     * service is neither boosting nor enabled, re-register the callback and pass forceBoost. A
     * RemoteException is swallowed, so listeners hear nothing in that case.
     */
    private void bindBoostService(@NonNull Activity activity) {
        if (boostService == null) {
            Intent service = new Intent(activity, MCBoostService.class);

            Context context = AppRuntime.getAppContext();
            context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        } else if (boostService != null) {
            try {
                if (!boostService.isBoosting() && !boostService.isBoostEnabled()) {
                    boostService.registerCallback(serviceCallback);
                    boostService.setBoostEnabled(forceBoost);
                }
            } catch (RemoteException ignored) {
            }
        }
    }

    private void addStrongListener(@Nullable BoostListener listener) {
        if (listener == null) return;

        // Keyed by hashCode: a listener whose hash code is already present is not added, so the
        // first one registered wins. A listener registered in both maps receives every event
        // twice.
        int key = listener.hashCode();
        BoostListener target = strongListeners.get(key);
        if (target == null) {
            strongListeners.put(key, listener);
        }
    }

    public void addWeakListener(@Nullable BoostListener listener) {
        if (listener == null) return;

        int key = listener.hashCode();
        WeakReference<BoostListener> target = weakListeners.get(key);
        if (target == null) {
            weakListeners.put(key, new WeakReference<>(listener));
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasUsageAccess(@NonNull Context context) {
        final String PKG_USAGE_STATS = "android:get_usage_stats";

        try {
            final AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (manager == null) {
                return false;
            }
            int mode = manager.checkOpNoThrow(PKG_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each notify pair walks one map and posts one Runnable per live listener to the worker
     * handler. Listener methods therefore run later, on that handler's thread and in posting
     * order. Every caller notifies the weak map before the strong one.
     */
    private void notifyStrongStarted() {
        Collection<BoostListener> values = strongListeners.values();
        if (values == null || values.size() == 0) {
            return;
        }

        for (BoostListener listener : values) {
            if (listener == null) continue;

            postStarted(listener);
        }
    }

    private void notifyWeakStarted() {
        Collection<WeakReference<BoostListener>> weakRefs = weakListeners.values();
        if (weakRefs == null || weakRefs.size() == 0) {
            return;
        }

        for (WeakReference<BoostListener> reference : weakRefs) {
            // A reference whose listener has been collected yields null and is skipped; its map
            // entry stays.
            BoostListener listener = reference != null ? reference.get() : null;
            if (listener == null) continue;

            postStarted(listener);
        }
    }

    private void postStarted(@NonNull final BoostListener listener) {
        // Dispatch is asynchronous, and the Runnable captures the listener, so even a weakly held
        // listener stays reachable until the Runnable has run.
        AppRuntime.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onBoostStarted();
            }
        });
    }

    private void notifyStrongFinished() {
        Collection<BoostListener> values = strongListeners.values();
        if (values == null || values.size() == 0) {
            return;
        }

        for (BoostListener listener : values) {
            if (listener == null) continue;

            postFinished(listener);
        }
    }

    private void notifyWeakFinished() {
        Collection<WeakReference<BoostListener>> weakRefs = weakListeners.values();
        if (weakRefs == null || weakRefs.size() == 0) {
            return;
        }

        for (WeakReference<BoostListener> reference : weakRefs) {
            BoostListener listener = reference != null ? reference.get() : null;
            if (listener == null) continue;

            postFinished(listener);
        }
    }

    private void postFinished(@NonNull final BoostListener listener) {
        AppRuntime.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onBoostFinished();
            }
        });
    }

    /**
     * The context is the application context taken in handleMessage.
     */
    private void notifyStrongItem(final Context context, final int cur, final int total, final MCAppsListItem item) {
        Collection<BoostListener> values = strongListeners.values();
        if (values == null || values.size() == 0) {
            return;
        }

        for (BoostListener listener : values) {
            if (listener == null) continue;

            postItem(listener, context, cur, total, item);
        }
    }

    private void notifyWeakItem(final Context context, final int cur, final int total, final MCAppsListItem item) {
        Collection<WeakReference<BoostListener>> weakRefs = weakListeners.values();
        if (weakRefs == null || weakRefs.size() == 0) {
            return;
        }

        for (WeakReference<BoostListener> reference : weakRefs) {
            BoostListener listener = reference != null ? reference.get() : null;
            if (listener == null) continue;

            postItem(listener, context, cur, total, item);
        }
    }

    private void postItem(@NonNull final BoostListener listener, final Context context, final int cur, final int total, final MCAppsListItem item) {
        AppRuntime.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onItemCleaned(context, cur, total, item);
            }
        });
    }

    private void notifyStrongList(final Context context, final List<MCAppsListItem> list) {
        Collection<BoostListener> values = strongListeners.values();
        if (values == null || values.size() == 0) {
            return;
        }

        for (BoostListener listener : values) {
            if (listener == null) continue;

            postList(listener, context, list);
        }
    }

    private void notifyWeakList(final Context context, final List<MCAppsListItem> list) {
        Collection<WeakReference<BoostListener>> weakRefs = weakListeners.values();
        if (weakRefs == null || weakRefs.size() == 0) {
            return;
        }

        for (WeakReference<BoostListener> reference : weakRefs) {
            BoostListener listener = reference != null ? reference.get() : null;
            if (listener == null) continue;

            postList(listener, context, list);
        }
    }

    private void postList(@NonNull final BoostListener listener, final Context context, final List<MCAppsListItem> list) {
        AppRuntime.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onListCleaned(context, list);
            }
        });
    }

    private void notifyStrongCleaned(final Context context) {
        Collection<BoostListener> values = strongListeners.values();
        if (values == null || values.size() == 0) {
            return;
        }

        for (BoostListener listener : values) {
            if (listener == null) continue;

            postCleaned(listener, context);
        }
    }

    private void notifyWeakCleaned(final Context context) {
        Collection<WeakReference<BoostListener>> weakRefs = weakListeners.values();
        if (weakRefs == null || weakRefs.size() == 0) {
            return;
        }

        for (WeakReference<BoostListener> reference : weakRefs) {
            BoostListener listener = reference != null ? reference.get() : null;
            if (listener == null) continue;

            postCleaned(listener, context);
        }
    }

    private void postCleaned(@NonNull final BoostListener listener, final Context context) {
        AppRuntime.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onCleaned(context);
            }
        });
    }

    private void notifyStrongProgress(final long size, final long total) {
        Collection<BoostListener> values = strongListeners.values();
        if (values == null || values.size() == 0) {
            return;
        }

        for (BoostListener listener : values) {
            if (listener == null) continue;

            postProgress(listener, size, total);
        }
    }

    private void notifyWeakProgress(final long size, final long total) {
        Collection<WeakReference<BoostListener>> weakRefs = weakListeners.values();
        if (weakRefs == null || weakRefs.size() == 0) {
            return;
        }

        for (WeakReference<BoostListener> reference : weakRefs) {
            BoostListener listener = reference != null ? reference.get() : null;
            if (listener == null) continue;

            postProgress(listener, size, total);
        }
    }

    private void postProgress(@NonNull final BoostListener listener, final long size, final long total) {
        AppRuntime.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(size, total);
            }
        });
    }

    private void notifyStrongFreed(final Context context, final long size) {
        Collection<BoostListener> values = strongListeners.values();
        if (values == null || values.size() == 0) {
            return;
        }

        for (BoostListener listener : values) {
            if (listener == null) continue;

            postFreed(listener, context, size);
        }
    }

    private void notifyWeakFreed(final Context context, final long size) {
        Collection<WeakReference<BoostListener>> weakRefs = weakListeners.values();
        if (weakRefs == null || weakRefs.size() == 0) {
            return;
        }

        for (WeakReference<BoostListener> reference : weakRefs) {
            BoostListener listener = reference != null ? reference.get() : null;
            if (listener == null) continue;

            postFreed(listener, context, size);
        }
    }

    private void postFreed(@NonNull final BoostListener listener, final Context context, final long size) {
        AppRuntime.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSizeFreed(context, size);
            }
        });
    }

    @NonNull
    private final MCBoostService.BoostCallback boostCallback = new MCBoostService.BoostCallback() {

        @Override
        public void onScanStarted(Context context) {
            notifyWeakFinished();
            notifyStrongFinished();
        }

        @Override
        public void onScanProgress(Context context, int cur, int total, MCAppsListItem item) {
            // Reaches listeners as onItemCleaned with the same index, total and item.
            notifyWeakItem(context, cur, total, item);
            notifyStrongItem(context, cur, total, item);
        }

        @Override
        public void onScanFinished(Context context, List<MCAppsListItem> list) {
            notifyWeakList(context, list);
            notifyStrongList(context, list);

            // BoostStats reads this timestamp to answer isRecentlyBoosted and to damp
            // estimateBoostPercent during its cooldown.
            CleanPrefs.getSharedPrefs().putLong("key_latest_boosted", System.currentTimeMillis());

            if (boostService != null) {
                try {
                    // Sends the final list back to the service; a failed call is ignored.
                    boostService.updateAppsList(list);
                } catch (RemoteException ignored) {
                }
            }
        }

        @Override
        public void onKillStarted(Context context) {
            // The service's onStopped arrives here and reaches listeners as onCleaned.
            notifyWeakCleaned(context);
            notifyStrongCleaned(context);
        }

        @Override
        public void onKillProgress(long size, long total) {
            // Forwards the onUsageUpdated pair as onProgress(size, total).
            notifyWeakProgress(size, total);
            notifyStrongProgress(size, total);
        }

        @Override
        public void onKillFinished(Context context, long size) {
            notifyWeakFreed(context, size);
            notifyStrongFreed(context, size);

            // Clearing right after posting is safe for delivery because each Runnable already
            // holds its listener. This ends the strong hold and resets forceBoost for the next
            // boost.
            strongListeners.clear();
            forceBoost = false;
        }
    };

    /**
     * Called by the service, possibly on a binder thread. Each method only packs its arguments
     * into a Message, so all listener work happens on the handler's thread.
     */
    private IMCBoostServiceCallback.Stub serviceCallback = new IMCBoostServiceCallback.Stub() {

        @Override
        public void onStarted() {
            handler.sendEmptyMessage(MSG_STARTED);
        }

        @Override
        public void onItemChanged(int cur, int total, MCAppsListItem item) {
            // cur and total travel in arg1 and arg2, and the item travels in obj.
            Message msg = handler.obtainMessage(MSG_ITEM_CLEANED, cur, total, item);
            handler.sendMessage(msg);
        }

        @Override
        public void onAppsUpdated(List<MCAppsListItem> list) {
            // Drop pending item updates, the full list supersedes them
            handler.removeMessages(MSG_ITEM_CLEANED);

            Message msg = handler.obtainMessage(MSG_LIST_CLEANED, 0, 0, list);
            handler.sendMessage(msg);
        }

        @Override
        public void onStopped() {
            handler.sendEmptyMessage(MSG_FINISHED);
        }

        @Override
        public void onUsageUpdated(long size, long total) {
            Message msg = handler.obtainMessage(MSG_PROGRESS, new long[]{size, total});
            handler.sendMessage(msg);
        }

        @Override
        public void onLevelChanged(long size) {
            // Drop pending progress updates, the final value supersedes them
            handler.removeMessages(MSG_PROGRESS);

            Message msg = handler.obtainMessage(MSG_SIZE_FREED, 0, 0, new Long(size));
            handler.sendMessage(msg);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the local object when the service runs in this process,
            // otherwise a remote proxy.
            boostService = IMCBoostService.Stub.asInterface(service);
            if (boostService != null) {
                try {
                    // The callback is registered before listeners are notified and before the
                    // service is enabled, so no event from this boost is missed.
                    boostService.registerCallback(serviceCallback);
                } catch (RemoteException ignored) {
                }
            }

            // Listeners get onBoostStarted as soon as the connection is up, before forceBoost is
            // handed to the service.
            notifyWeakStarted();
            notifyStrongStarted();

            if (boostService != null) {
                try {
                    // Only an idle service receives forceBoost; a boost already running is left
                    // alone, and its events flow to the callback just registered.
                    if (!boostService.isBoostEnabled() && !boostService.isBoosting()) {
                        boostService.setBoostEnabled(forceBoost);
                    }
                } catch (RemoteException ignored) {
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service's process goes away. Clearing the proxy makes the next boost
            // call bindService again; the unregister call may itself throw a RemoteException,
            // which is ignored.
            if (boostService != null) {
                try {
                    boostService.registerCallback(null);
                } catch (RemoteException ignored) {
                }
                boostService = null;
            }
        }
    };

    /**
     * Receives boost events, each posted to the worker handler: onBoostStarted when the service
     * connects, onItemCleaned per scanned item, onListCleaned with the full list, onCleaned when
     * the service stops, onProgress with each usage pair and onSizeFreed with the final size.
     */
    public interface BoostListener {
        void onBoostStarted();

        void onProgress(long size, long total);

        void onCleaned(Context context);

        void onItemCleaned(Context context, int cur, int total, MCAppsListItem item);

        void onSizeFreed(Context context, long size);

        void onListCleaned(Context context, List<MCAppsListItem> list);

        void onBoostFinished();
    }

}
