/*
 * Process-wide singleton that collects notifications posted by other apps and keeps them grouped
 * per package for listeners such as JunkNotificationController. The statusListener callback,
 * registered with NotificationMonitor in the constructor, filters each posted notification by the
 * master switch and the allowed-app list. It turns each notification that passes into a
 * NotificationEntry and stores it through addNotification, which then tells every live, weakly
 * held listener. The allowed-app list and the master switch persist in the SharedPreferences file
 * PREFS_NAME, and their reads and writes are posted to AppContextHolder's worker handler. Two
 * locks guard the notification groups and the allowed apps separately, and packages are keyed by
 * their String hashCode.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.obtetix.notification.listener.MontiNotificationListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationManagerCore{

    /**
     * All keys below live in this one preferences file. KEY_ALLOW_APPS is also the JSON field name
     * used both by serializeAllowedApps and by the Gson mapping in AllowedAppsConfig.
     */
    private static final String PREFS_NAME = "blocked_apps_file";
    private static final String KEY_ALLOWED_APPS = "nc_allowed_apps";
    private static final String KEY_MASTER_SWITCH = "nc_master_switch_on";
    private static final String KEY_PKG_NAME = "pkgName";
    @SuppressWarnings("WeakerAccess")
    private static final String KEY_ALLOW_APPS = "allow_apps";

    @Nullable
    private static NotificationManagerCore instance;

    /**
     * Static, so it exists before any instance, and the constructor hands it to
     * NotificationMonitor. Below KitKat, onConnected and onPosted return at once.
     */
    private static NotificationMonitor.NotificationCallback statusListener = new NotificationMonitor.NotificationCallback() {

        // On each connection the junk notification controller is registered and the allowed list
        // is reloaded from preferences. Until that load finishes, the list is empty and
        // notifications from every package are collected.
        @Override
        public void onConnected() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }

            NotificationManagerCore manager = NotificationManagerCore.getInstance();
            manager.addListener(JunkNotificationController.getInstance());
            manager.loadAllowedApps(null);
        }

        // A notification is dropped when the switch is off, when the notification is null, when
        // its package is on the allowed list, or when it has no title.
        @Override
        public void onPosted(StatusBarNotification sbn) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }

            NotificationManagerCore core = NotificationManagerCore.getInstance();

            if (!core.isMasterSwitchOn()) {
                return;
            }

            if (sbn == null) {
                return;
            }


            String pkgName = sbn.getPackageName();
            if (core.isAllowedApp(pkgName)) {
                return;
            }

            Notification androidNotification = sbn.getNotification();
            NotificationEntry entry = new NotificationEntry();
            long postTime = sbn.getPostTime();
            PendingIntent pendingIntent = null;
            String title = null;
            String content = null;
            Bitmap largeIcon = null;
            if (androidNotification != null) {
                Bundle extras = androidNotification.extras;
                if (extras != null) {
                    // Bundle.getString gives "" when the extra is absent or is not a String, and
                    // an empty title ends the method below without storing anything.
                    title = extras.getString(Notification.EXTRA_TITLE, "");
                    content = extras.getString(Notification.EXTRA_TEXT, "");
                    // From Lollipop the entry is identified by the notification key; before
                    // Lollipop it is identified by id, tag and package.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        entry.key = sbn.getKey();
                    } else {
                        entry.id = sbn.getId();
                        entry.tag = sbn.getTag();
                        entry.pkgName = pkgName;
                    }
                    pendingIntent = androidNotification.contentIntent;

                    // A Bitmap large icon is stored as is, and from Marshmallow an Icon is loaded
                    // with the app context and turned into a bitmap; any other type leaves
                    // entry.icon unset.
                    Parcelable largeIconParcel = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                    if (largeIconParcel != null) {
                        if (largeIconParcel instanceof Bitmap) {
                            largeIcon = (Bitmap) largeIconParcel;
                            entry.icon = largeIcon;
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && largeIconParcel instanceof Icon) {
                            Context context = AppContextHolder.getContext();
                            Icon iconCompat = (Icon) largeIconParcel;
                            Drawable drawable = iconCompat.loadDrawable(context);
                            Bitmap iconBitmap = toBitmap(drawable);
                            entry.icon = iconBitmap;
                        }
                    }

                }
            }

            entry.title = title;
            entry.content = content;
            entry.postTime = postTime;
            entry.pendingIntent = pendingIntent;


            // Checked only after the entry is built, so an untitled notification goes through the
            // work above but is never stored or forwarded.
            if (TextUtils.isEmpty(title)) {
                return;
            }

            // The entry is stored first, and then NotificationMonitor's own listeners are told
            // about the raw StatusBarNotification.
            core.addNotification(pkgName, entry);
            NotificationMonitor.getInstance().notifyListenerPosted(sbn);
        }

        // Returns null for a null drawable; otherwise it returns a scaled copy or a copy rather
        // than the bitmap the drawable holds, or null when the bitmap is recycled or has no known
        // config.
        @Nullable
        private Bitmap toBitmap(Drawable drawable) {
            if (drawable == null) {
                return null;
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap bitmap = null;

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();
            } else {
                // The flag is true when the drawable is not opaque, which picks ARGB_8888 to keep
                // alpha; fully opaque drawables use RGB_565.
                boolean opaque = drawable.getOpacity() != PixelFormat.OPAQUE;
                Bitmap.Config config = opaque ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                bitmap = Bitmap.createBitmap(width, height, config);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }

            if (bitmap != null && bitmap.isRecycled() == false) {
                // Example: a BitmapDrawable holding a 96×96 bitmap with an intrinsic size of 48×48
                // is scaled to 48×48. When the sizes match, or both intrinsic sizes are 0, an
                // immutable copy is made instead.
                if ((bitmap.getWidth() != width || bitmap.getHeight() != height) && (width != 0 || height != 0)) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                } else if (bitmap.getConfig() != null){
                    bitmap = bitmap.copy(bitmap.getConfig(), false);
                } else {
                    bitmap = null;
                }
            } else {
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        public void onRemoved(StatusBarNotification sbn) {

        }

        @Override
        public void onDisconnected() {

        }
    };

    /**
     * Read back from preferences at construction. The switch defaults to on, and changes are
     * written through saveMasterSwitch.
     */
    private boolean masterSwitchOn = true;

    @NonNull
    private SparseArray<NotificationGroup> appNotifications = new SparseArray<>();

    @NonNull
    private SparseArray<AppEntry> allowedApps = new SparseArray<>();

    @NonNull
    private final Object notificationsLock = new Object();

    @NonNull
    private final Object allowedAppsLock = new Object();

    /**
     * Listeners are held weakly, so registering here does not keep them alive; cleared references
     * are skipped but stay in the list.
     */
    @NonNull
    private final List<WeakReference<AppListLoader>> listeners = new ArrayList<>();

    /**
     * One shared Runnable instance, so saveAllowedApps can drop a pending save before posting
     * again.
     */
    @NonNull
    private final Runnable saveAllowedAppsTask = new Runnable() {
        @Override
        public void run() {
            Context context = AppContextHolder.getContext();

            if (context == null) {
                return;
            }

            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            if (prefs == null) {
                return;
            }

            SparseArray<AppEntry> allowedApps;
            // The list is cloned under the lock and serialized outside it, so writers are not held
            // up by the JSON work.
            synchronized (allowedAppsLock) {
                allowedApps = NotificationManagerCore.this.allowedApps.clone();
            }

            String jsonStr = serializeAllowedApps(allowedApps);
            SharedPreferences.Editor editor = prefs.edit();
            // Written asynchronously with apply, and an empty list is stored as "" rather than
            // removed.
            editor.putString(KEY_ALLOWED_APPS, jsonStr).apply();
        }
    };

    @NonNull
    private final PermissionGuideOverlay statusHelper = new PermissionGuideOverlay();

    /**
     * Runs once per process because only getInstance creates it. The switch keeps its default of
     * true when there is no context or no preferences.
     */
    private NotificationManagerCore() {
        NotificationMonitor.getInstance().addCallback(statusListener);
        Context context = AppContextHolder.getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                masterSwitchOn = prefs.getBoolean(KEY_MASTER_SWITCH, true);
            }
        }
    }

    @NonNull
    public static synchronized NotificationManagerCore getInstance() {
        if (instance == null) {
            instance = new NotificationManagerCore();
        }

        return instance;
    }

    // Disables and re-enables the listener component so the system binds it again.
    public void restartListener(@NonNull Context context) {
        // Any exception from the package manager is swallowed, so the caller gets no sign of
        // whether the restart happened.
        try {
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(new ComponentName(context, MontiNotificationListener.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(new ComponentName(context, MontiNotificationListener.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception ex) {
        }

    }



    public void startHelper(@Nullable Context context) {
        statusHelper.hideGuide(context);
    }

    public void stopHelper(@Nullable Context context) {
        statusHelper.showGuide(context);
    }

    /**
     * Does nothing for a null activity or below Jelly Bean MR2. Otherwise it opens the
     * notification listener settings, and the outcome arrives in the activity's onActivityResult
     * with the given request code.
     */
    public void requestPermission(@Nullable Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        String settingsAction = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

        startSettingsActivity(activity, settingsAction, requestCode);
    }

    /**
     * Any exception while checking is logged and reported as false, and a null context also gives
     * false.
     */
    public boolean hasPermission(@Nullable Context context) {
        boolean hasPermission = false;
        try {
            String settingsAction = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                settingsAction = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
            } else {
                settingsAction = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
            }

            hasPermission = checkPermission(context, settingsAction);

        } catch (Exception ex) {
            Log.e("NCManager", "Exception while asking for NC permission " + ex.getMessage());
        }
        return hasPermission;
    }

    private boolean checkPermission(@Nullable Context context, @NonNull String settingsAction) throws Exception {
        boolean hasPermission = false;
        if (context == null) {
            return hasPermission;
        }

        // From M this reports notification-policy access. Before M the enabled notification
        // listeners are checked for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            hasPermission = mNotificationManager.isNotificationPolicyAccessGranted();
        } else {
            String enabledListeners = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            hasPermission = enabledListeners != null && enabledListeners.contains(context.getPackageName());
        }
        return hasPermission;
    }

    private void startSettingsActivity(@NonNull Activity activity, @NonNull String action, int requestCode) {
        activity.startActivityForResult(new Intent(action), requestCode);
    }

    public void loadAllowedApps(@Nullable final ResultCallback callback) {
        // Runs on the worker handler, and the callback is called on that thread too. Result.OK
        // only means a context was present, even if no preferences were read, while FAIL means
        // there was no context.
        AppContextHolder.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    Resources resources = context.getResources();
                    String defaultAllowedApps = resources.getString(R.string.nc_default_allow_apps);
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

                    if (prefs != null) {
                        // The default list from resources is used while nothing is saved, and only
                        // in that case is this app added to it.
                        boolean saveCurrentApp = !prefs.contains(KEY_ALLOWED_APPS); // true only while no allowed list has been saved yet

                        String allowedAppList = prefs.getString(KEY_ALLOWED_APPS, defaultAllowedApps);
                        parseAllowedApps(allowedAppList, saveCurrentApp);
                    }
                    notifyResult(callback, Result.OK);
                } else {
                    notifyResult(callback, Result.FAIL);
                }
            }
        });
    }

    /**
     * Only package names are written, as in {"allow_apps":[{"pkgName":"a.b"}]}, so titles are
     * dropped and entries with no name are skipped. A null or empty array gives "".
     */
    @NonNull
    private String serializeAllowedApps(@Nullable SparseArray<AppEntry> allowApps) {
        if (allowApps == null || allowApps.size() == 0) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < allowApps.size(); i++) {
            AppEntry app = allowApps.valueAt(i);

            String pkgName = app == null ? null : app.getPkgName();

            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_PKG_NAME, pkgName);
            } catch (Exception ex) {
                continue;
            }

            jsonArray.put(jsonObject);
        }

        JSONObject result = new JSONObject();
        try {
            result.put(KEY_ALLOW_APPS, jsonArray);
        } catch (Exception ex) {
            return "";
        }

        return result.toString();

    }

    /**
     * An empty string returns at once and leaves the current list untouched, which is what a saved
     * empty list ("") leads to. Malformed JSON makes fromJson throw, and that exception is not
     * caught here.
     */
    @WorkerThread
    private void parseAllowedApps(@Nullable String appsJsonString, boolean saveCurrentApp) {
        if (TextUtils.isEmpty(appsJsonString)) {
            return;
        }

        Gson gson = new GsonBuilder().create();
        AllowedAppsConfig appsConfig = gson.fromJson(appsJsonString, AllowedAppsConfig.class);

        SparseArray<AppEntry> allowApps = new SparseArray<>();
        if (appsConfig != null && appsConfig.allowedApps != null && appsConfig.allowedApps.size() > 0) {
            // The current app is added only when the parsed list has entries, and its title comes
            // from the string resource that ChooserState.getColorResId() names.
            if (saveCurrentApp) {
                Context context = AppContextHolder.getContext();
                Resources resources = context.getResources();
                AppEntry currentApp = new AppEntry();
                currentApp.pkgName = context.getPackageName();
                currentApp.title = resources.getString(ChooserState.getColorResId());
                appsConfig.allowedApps.add(currentApp);
            }
            for (AppEntry app : appsConfig.allowedApps) {
                if (app == null) {
                    continue;
                }

                String pkgName = app.getPkgName();

                if (TextUtils.isEmpty(pkgName)) {
                    continue;
                }

                // Two entries whose package names share a hash code take one slot, and the later
                // one wins.
                allowApps.put(toKey(pkgName), app);
            }
        }
        // The new array replaces the old one under the lock, so readers see either the whole old
        // list or the whole new one.
        synchronized (allowedAppsLock) {
            allowedApps.clear();
            allowedApps = allowApps.clone();
        }
    }

    /**
     * Changes only memory, and the same holds for addAllowedApp; saveAllowedApps must be called to
     * persist the change.
     */
    public void removeAllowedApp(@Nullable String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        int key = toKey(pkgName);

        int index = allowedApps.indexOfKey(key);
        if (index >= 0) {
            synchronized (allowedAppsLock) {
                allowedApps.removeAt(index);
            }
        }
    }

    public void addAllowedApp(@Nullable String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        // Only the package name is set and no title is given, which matches serialization writing
        // only the name.
        AppEntry app = new AppEntry();
        app.pkgName = pkgName;
        synchronized (allowedAppsLock) {
            allowedApps.put(toKey(pkgName), app);
        }
    }

    public void addNotification(@Nullable String pkgName, @Nullable NotificationEntry notification) {
        if (TextUtils.isEmpty(pkgName) || notification == null) {
            return;
        }

        // The group is fetched or created and stored under the lock, while removeItem and addItem
        // on it run outside the lock.
        NotificationGroup group = null;
        synchronized (notificationsLock) {
            group = appNotifications.get(toKey(pkgName));
            if (group == null) {
                group = new NotificationGroup();
                group.pkgName = pkgName;
            }

            appNotifications.put(toKey(pkgName), group);
        }

        // Whatever removeItem returns is passed to listeners as the argument of reload, and
        // JunkNotificationController skips its rebuild when it is true.
        boolean reload = group.removeItem(notification);

        group.addItem(notification);


        notifyListeners(reload);
    }

    /**
     * Groups are emptied but kept, so getNotificationGroups still returns them afterwards.
     * Listeners are called with false while the notifications lock is held.
     */
    public void resetNotifications() {
        synchronized (notificationsLock) {
            if (appNotifications == null || appNotifications.size() == 0) {
                return;
            }

            for (int i = 0; i < appNotifications.size(); i++) {
                int key = appNotifications.keyAt(i);
                NotificationGroup group = appNotifications.get(key);
                group.clear();
            }

            notifyListeners(false);
        }
    }

    /**
     * Listeners run one after another on the caller's thread while the listener list is locked.
     */
    private void notifyListeners(boolean reload) {
        synchronized (listeners) {

            for (WeakReference<AppListLoader> ref : listeners) {
                AppListLoader listener = ref == null ? null : ref.get();
                if (listener != null) {
                    listener.reload(reload);
                }
            }
        }

    }

    /**
     * Returns a shallow copy, so the groups inside are the live objects; it returns null when no
     * package has been recorded yet.
     */
    @Nullable
    public SparseArray<NotificationGroup> getNotificationGroups() {
        synchronized (notificationsLock) {
            return appNotifications.size() > 0 ? appNotifications.clone() : null;
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice runs twice per notification;
     * onConnected adds the controller on every connection.
     */
    public void addListener(@Nullable AppListLoader listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }

    }

    /**
     * Every reference to the given listener is removed, compared by identity, while cleared
     * references stay.
     */
    public void removeListener(@Nullable AppListLoader listener) {
        if (listener == null) {
            return;
        }

        List<WeakReference<AppListLoader>> obsoleteListeners = new ArrayList<>();

        synchronized (listeners) {

            for (WeakReference<AppListLoader> ref : listeners) {
                AppListLoader save = ref == null ? null : ref.get();
                if (save == listener) {
                    obsoleteListeners.add(ref);
                }
            }

            if (obsoleteListeners.size() > 0) {
                listeners.removeAll(obsoleteListeners);
            }
        }

    }

    /**
     * A null or empty name counts as allowed, so notifications without a package are never
     * collected.
     */
    public boolean isAllowedApp(@Nullable String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            int key = toKey(pkgName);

            synchronized (allowedAppsLock) {
                int index = allowedApps.indexOfKey(key);
                return index >= 0;
            }
        }

        return true;
    }

    private int toKey(@NonNull String pkgName) {
        return pkgName.hashCode();
    }

    private void notifyResult(@Nullable ResultCallback callback, @NonNull Result result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * The field changes at once, and the preference write follows on the worker thread.
     */
    public void enableMasterSwitch() {
        masterSwitchOn = true;
        saveMasterSwitch(masterSwitchOn);
    }

    public void disableMasterSwitch() {
        masterSwitchOn = false;
        saveMasterSwitch(masterSwitchOn);
    }

    private void saveMasterSwitch(final boolean on) {
        AppContextHolder.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

                    if (prefs != null) {
                        prefs.edit().putBoolean(KEY_MASTER_SWITCH, on).apply();
                    }
                }
            }
        });
    }

    /**
     * Removing before posting leaves at most one pending save, however often this is called.
     */
    public void saveAllowedApps() {
        AppContextHolder.getWorkerHandler().removeCallbacks(saveAllowedAppsTask);
        AppContextHolder.getWorkerHandler().post(saveAllowedAppsTask);
    }

    public boolean isMasterSwitchOn() {
        return masterSwitchOn;
    }

    public enum Result { OK, FAIL }


    public interface ResultCallback {
        void onResult(Result result);
    }

    /**
     * Gson target for the saved JSON, where the allow_apps array fills allowedApps.
     */
    class AllowedAppsConfig {
        @SuppressWarnings("WeakerAccess")
        @SerializedName(KEY_ALLOW_APPS)
        private List<AppEntry> allowedApps;

        private AllowedAppsConfig() {
            allowedApps = new ArrayList<>();
        }

    }

}
