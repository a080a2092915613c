/*
 * Process-wide static state for the in-call screen. It holds the current mode and index, both also
 * pushed to SyncState, and three pairs of title, footer and extra texts. It also keeps a weakly
 * held ad listener and ad-action callbacks keyed by a type string. Each notify method looks up the
 * callback for its type and forwards one lifecycle event, doing nothing when none is registered.
 * The detail-ad flag is persisted through PrefsHelper, and event listeners go to the
 * AnalyticsTracker singleton.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class InCallManager {
    public static String subtitleText;
    public static String footerSubText;
    public static String extraSubText;

    /**
     * Stays "Unspecified" until setCurrentMode is called; the index starts at 0.
     */
    private static String currentMode = "Unspecified";
    private static int currentIndex;

    private static String titleText;
    private static String footerText;
    private static String extraText;
    private static final String PREF_SHOW_DETAIL_AD = "prefShowInCallDetailAd";

    /**
     * Held weakly, so a listener that nothing else references can be collected, after which
     * getListener returns null. Registering null also makes it return null.
     */
    @Nullable
    private static WeakReference<InCallAdLoader.AdListener> listenerRef;

    /**
     * One callback per type; registering the same type again replaces the earlier one.
     */
    private static Map<String, AdActionListener> callbacksByKey = new HashMap<>();

    public static void registerAdListener(@Nullable InCallAdLoader.AdListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Nullable
    public static InCallAdLoader.AdListener getListener() {
        if (listenerRef == null) return null;
        return listenerRef.get();
    }

    public static boolean hasSelectedAccount() {
        // Any non-empty applied theme other than "System" counts as selected. Null or empty gives
        // false.
        String accountEmail = ThemeManager.getInstance().getAppliedTheme();
        return !TextUtils.isEmpty(accountEmail) && !"System".equals(accountEmail);
    }

    public static void setCurrentMode(String mode) {
        currentMode = mode;
        // Keeps SyncState in step with this field; assigning the field alone would leave SyncState
        // with the old mode.
        SyncState.setMode(currentMode);
    }

    public static String getCurrentMode() {
        return currentMode;
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int currentIndex) {
        InCallManager.currentIndex = currentIndex;
        SyncState.setIndex(currentIndex);
    }

    // saves whether the in-call detail ad should be shown
    public static void setDetailAdEnabled(boolean enabled) {
        // Stored in PrefsHelper's incall_prefs file. isDetailAdEnabled reads false until a value
        // has been saved.
        PrefsHelper.saveBoolean(AppGlobals.getAppContext(), enabled, PREF_SHOW_DETAIL_AD);
    }

    public static boolean isDetailAdEnabled() {
        return PrefsHelper.loadBoolean(AppGlobals.getAppContext(), false, PREF_SHOW_DETAIL_AD);
    }


    @Nullable
    private static AdActionListener findCallback(@Nullable String type) {
        // A type with no registered callback yields null, which every notify method treats as a
        // no-op.
        return callbacksByKey.get(type);
    }

    public static void registerCallback(@NonNull String type, @NonNull AdActionListener callback) {
        callbacksByKey.put(type, callback);
    }

    public static void setTitleTexts(@Nullable String text, @Nullable String subText) {
        // The main texts are read through getters, while the sub texts are public fields read
        // directly.
        titleText = text;
        subtitleText = subText;
    }

    public static String getTitleText() {
        return titleText;
    }

    public static void setFooterTexts(@Nullable String text, @Nullable String subText) {
        footerText = text;
        footerSubText = subText;
    }

    public static String getFooterText() {
        return footerText;
    }

    public static void setExtraTexts(@Nullable String text, @Nullable String subText) {
        extraText = text;
        extraSubText = subText;
    }

    public static String getExtraText() {
        return extraText;
    }


    public static void notifyCallbackReady(String type) {
        AdActionListener listener = findCallback(type);
        if (listener != null) {
            listener.onReady();
        }
    }

    public static void notifyCallbackData(String type, String url) {
        AdActionListener listener = findCallback(type);
        if (listener != null) {
            listener.onData(url);
        }
    }

    public static void notifyCallbackPaused(String type) {
        AdActionListener listener = findCallback(type);
        if (listener != null) {
            listener.onPaused();
        }
    }

    public static void notifyCallbackStopped(String type) {
        AdActionListener listener = findCallback(type);
        if (listener != null) {
            listener.onStopped();
        }
    }

    public static void notifyCallbackResumed(String type) {
        AdActionListener listener = findCallback(type);
        if (listener != null) {
            listener.onResumed();
        }
    }

    public static void notifyCallbackEnded(String type) {
        AdActionListener listener = findCallback(type);
        if (listener != null) {
            listener.onEnded();
        }
    }

    public static void notifyCallbackDestroyed(String type) {
        AdActionListener listener = findCallback(type);
        if (listener != null) {
            listener.onDestroyed();
        }
    }

    public static void registerEventListener(AnalyticsTracker.EventListener listener) {
        AnalyticsTracker.getInstance().setEventListener(listener);
    }

}
