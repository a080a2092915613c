/*
 * Keeps the app lock's in-memory state in a lazily created singleton: the locked set, the package
 * last reported in front, and the one package currently let through. onForegroundPackage decides
 * whether to start AppLockScreenActivity, and that screen's right passcode calls unlock. The
 * locked set starts empty and is not loaded here, so nothing is locked until setLockedPackages is
 * called. enableLock and disableLock only start and stop AppLockService.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app lock: which packages are locked, and the decision, for each app that comes to the
 * front (AppLockService watches), whether to put the lock screen over it. A package let through
 * by its passcode stays open until another app, or this one (the home screen), comes to the front.
 */
public class AppLockManager {

    /**
     * Apps that keep private things (messages, mail, photos), checked in the first setup.
     */
    private static final Set<String> RECOMMENDED_PACKAGES = new HashSet<>(Arrays.asList(
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "com.snapchat.android", "org.telegram.messenger", "com.tencent.mm", "com.skype.raider",
            "com.google.android.gm", "com.google.android.apps.messaging", "com.android.mms",
            "com.google.android.apps.photos", "com.android.gallery3d", "com.android.contacts"));

    private static AppLockManager instance;

    private AppLockListener listener;
    /**
     * Replaced whole by setLockedPackages with a copy, so later changes to the caller's set have
     * no effect.
     */
    private Set<String> lockedPackages = new HashSet<>();
    /**
     * The package last reported in front; a repeated report of the same package does nothing.
     */
    private String foregroundPackage;
    private String unlockedPackage;

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    /** Starts watching the app in front. */
    public static void enableLock(Context context) {
        context.startService(new Intent(context, AppLockService.class));
    }

    public static void disableLock(Context context) {
        context.stopService(new Intent(context, AppLockService.class));
    }

    /** The hook the host app hands in to hear each step of the app lock screens. */
    public void setListener(AppLockListener listener) {
        this.listener = listener;
    }

    public AppLockListener getListener() {
        return listener;
    }

    public boolean isRecommended(String packageName) {
        return RECOMMENDED_PACKAGES.contains(packageName);
    }

    public void setLockedPackages(Set<String> packages) {
        lockedPackages = new HashSet<>(packages);
    }

    /** Lets the package through until it leaves the front. */
    public void unlock(String packageName) {
        // Only one package holds a pass at a time; unlocking another replaces it.
        unlockedPackage = packageName;
    }

    /**
     * Called with the app in front each time it is looked at; acts only when it changed. Unknown
     * ("") changes nothing. This app and Settings are never locked.
     */
    void onForegroundPackage(Context context, String packageName) {
        // Empty names and repeated reports leave every field untouched.
        if (TextUtils.isEmpty(packageName) || packageName.equals(foregroundPackage)) {
            return;
        }
        // Recorded before the checks so a locked app gets one lock screen per arrival, not one per
        // report while it stays in front.
        foregroundPackage = packageName;
        // Trace: a locked app comes to front and the lock screen opens. The lock screen is this
        // app, so the report of this app clears the pass. The right passcode then calls
        // unlock(app) and finishes, and the app's return matches unlockedPackage and passes.
        if (packageName.equals(unlockedPackage)) {
            return;
        }
        // Any other package ends the pass, including this app's own home screen, so going home and
        // back to the app locks it again.
        unlockedPackage = null;
        if (!AppLockUtils.isOwnOrSettings(context, packageName) && lockedPackages.contains(packageName)) {
            // NEW_TASK lets the start work from a non-Activity context such as the watching
            // service.
            context.startActivity(AppLockScreenActivity.createIntent(context, packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Callbacks grouped by screen (select, passcode, manager), plus lock changes and the
     * forget-passcode answer. This class only stores the listener and never calls it.
     */
    public interface AppLockListener {
        void onSelectCreate(String startFrom);

        void onSelectResume();

        void onSelectMenuItemSelected(int itemId);

        void onPasscodeCreate(String startFrom);

        void onPasscodeResume();

        void onPasscodeMenuItemSelected(int itemId);

        void onPasscodeModeClick();

        void onPasscodeResetClick();

        void onManagerCreate(String startFrom);

        void onManagerResume();

        void onManagerMenuItemSelected(int itemId);

        void onAppsLockChanged(List<String> packages, boolean locked);

        void onForgetConfirmed();

        void onForgetDeclined();
    }
}
