/*
 * Turns the system's package broadcasts into PackageListener callbacks. The first addListener
 * registers one receiver under two filters. Each broadcast reaches dispatch, which copies the
 * listener list under the lock, then calls every listener outside it with the callback its action
 * maps to. The user passed on is always this process's user. getActivityList and resolveActivity
 * query the package manager directly, apart from the broadcast path.
 */
package com.ixvonix.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the device's packages: tells its listeners when an app is installed, removed, changed,
 * made available or unavailable, suspended or unsuspended, and finds the launchable activities of
 * installed apps.
 */
public class PackageWatcher {

    /** Told about package changes of the device's user. */
    public interface PackageListener {
        void onPackageRemoved(String packageName, UserHandleCompat user);

        void onPackageAdded(String packageName, UserHandleCompat user);

        void onPackageChanged(String packageName, UserHandleCompat user);

        void onPackagesAvailable(String[] packageNames, UserHandleCompat user, boolean replacing);

        void onPackagesUnavailable(String[] packageNames, UserHandleCompat user, boolean replacing);

        void onPackagesSuspended(String[] packageNames, UserHandleCompat user);

        void onPackagesUnsuspended(String[] packageNames, UserHandleCompat user);
    }

    private static PackageWatcher instance;

    private final Context context;
    private final PackageManager packageManager;
    /**
     * Guarded by this object's monitor; dispatch reads it only through a copy.
     */
    private final ArrayList<PackageListener> listeners = new ArrayList<>();
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(intent);
        }
    };

    private PackageWatcher(Context context) {
        // Holds the application context, never the caller's Activity; getInstance also uses it as
        // the identity key.
        this.context = context.getApplicationContext();
        this.packageManager = this.context.getPackageManager();
    }

    /** The watcher of the running application; a new application gets a new one. */
    public static synchronized PackageWatcher getInstance(Context context) {
        // Application contexts are compared by identity, and a different one gets a fresh watcher.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PackageWatcher(context);
        }
        return instance;
    }

    public synchronized void addListener(PackageListener listener) {
        // Adding the same listener twice keeps one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Registration happens once per watcher, on the first addListener, whatever listeners come
        // and go later.
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // These broadcasts carry a package: URI, and a filter naming a scheme matches only
            // intents with that data.
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
            // The list broadcasts carry no data URI, so they need their own filter without a
            // scheme or they would never match.
            IntentFilter listFilter = new IntentFilter();
            listFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            listFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            // The suspend actions exist from API 24.
            if (Build.VERSION.SDK_INT >= 24) {
                listFilter.addAction(Intent.ACTION_PACKAGES_SUSPENDED);
                listFilter.addAction(Intent.ACTION_PACKAGES_UNSUSPENDED);
            }
            context.registerReceiver(receiver, listFilter);
        }
    }

    public synchronized void removeListener(PackageListener listener) {
        listeners.remove(listener);
    }

    private void dispatch(Intent intent) {
        String action = intent.getAction();
        UserHandleCompat user = UserHandleCompat.myUserHandle();
        // EXTRA_REPLACING is false when absent.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        Uri data = intent.getData();
        // package:com.example gives com.example; it is null when there is no data, as with the
        // list broadcasts.
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
        ArrayList<PackageListener> targets;
        // Copy under the lock so that listeners can add or remove themselves during callbacks, and
        // no lock is held while they run.
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (PackageListener listener : targets) {
            // Each branch also needs its data: package actions without a name, and list actions
            // without EXTRA_CHANGED_PACKAGE_LIST, call nothing.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action) && packageName != null) {
                // An update comes as removed and added, both replacing: it is a change.
                if (replacing) {
                    listener.onPackageChanged(packageName, user);
                } else {
                    listener.onPackageAdded(packageName, user);
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && packageName != null) {
                // A replacing removal is dropped, so an update reaches listeners once rather than
                // as a removal followed by a change.
                if (!replacing) {
                    listener.onPackageRemoved(packageName, user);
                }
            } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action) && packageName != null) {
                listener.onPackageChanged(packageName, user);
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) && packages != null) {
                listener.onPackagesAvailable(packages, user, replacing);
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action) && packages != null) {
                listener.onPackagesUnavailable(packages, user, replacing);
            } else if (Intent.ACTION_PACKAGES_SUSPENDED.equals(action) && packages != null) {
                listener.onPackagesSuspended(packages, user);
            } else if (Intent.ACTION_PACKAGES_UNSUSPENDED.equals(action) && packages != null) {
                listener.onPackagesUnsuspended(packages, user);
            }
        }
    }

    /** The launchable activities of the package, or of every app when packageName is null. */
    public List<LauncherActivityInfoCompat> getActivityList(String packageName, UserHandleCompat user) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName);
        List<LauncherActivityInfoCompat> list = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(main, 0)) {
            // Each match is wrapped with the application context.
            list.add(LauncherActivityInfoCompat.fromResolveInfo(info, context));
        }
        return list;
    }

    /** The activity the intent starts, or null when none is installed. */
    public LauncherActivityInfoCompat resolveActivity(Intent intent, UserHandleCompat user) {
        return LauncherActivityInfoCompat.fromResolveInfo(packageManager.resolveActivity(intent, 0),
                context);
    }
}
