/*
 * Static registry for the library's settings and ad hooks. Banner and reward listeners are kept in
 * maps keyed by ad unit id. setBannerUnit and setRewardUnit record the current unit and register
 * its listener. The load, show and notify methods look up the listener by id and forward the call,
 * doing nothing when none is found. Other fields hold SDK, locale, region and device id values
 * with plain setters, and the SDK name and version setters also forward to SdkInfo. None of this
 * state is synchronized.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责存储MG Game SDK用到的一些资源
 */

public class GameConfig {
    public static final String LIB_TAG = "monti-game-lib";
    //广告占位符
    public static String bannerUnitId;
    public static String rewardUnitId;

    private static String sdkName = "Unspecified";
    private static int sdkVersion = 0;
    private static String appName = "";
    private static int appBuild = 0;
    private static String appChannel = "";
    private static boolean debugMode = false;
    private static String region = "";
    @NonNull
    private static String locale = "";
    @NonNull
    private static String deviceId = "";

    private static String bannerPlacement;
    private static String rewardPlacement;
    /**
     * Entries are only added or overwritten here, never removed, so after switching units the
     * earlier units' listeners remain reachable by their ids.
     */
    private static Map<String, AdActionListener> bannerListeners = new HashMap<>();
    private static Map<String, RewardedVideoAdListener> rewardListeners = new HashMap<>();
    /**
     * Held weakly, so this config does not keep the callback alive; getAdListener returns null
     * once the callback is collected.
     */
    @Nullable
    private static WeakReference<AdHelper.LoadAdCallback> adListenerRef;

    public static void setAdListener(@Nullable AdHelper.LoadAdCallback listener) {
        // Even a null listener is wrapped, so getAdListener returns null in that case too.
        adListenerRef = new WeakReference<>(listener);
    }

    @Nullable
    public static AdHelper.LoadAdCallback getAdListener() {
        return adListenerRef == null ? null : adListenerRef.get();
    }

    @Nullable
    private static GameEventListener lifecycleListener;
    public static void setLifecycleListener(@Nullable GameEventListener listener) {
        lifecycleListener = listener;
    }

    @Nullable
    public static GameEventListener getLifecycleListener() {
        return lifecycleListener;
    }


    @Nullable
    private static AdActionListener findBannerListener(@Nullable String id) {
        // Registration only uses non-null ids, so a null id finds nothing and the caller does
        // nothing.
        return bannerListeners.get(id);
    }

    @Nullable
    private static RewardedVideoAdListener findRewardListener(@Nullable String id) {
        return rewardListeners.get(id);
    }

    private static void registerBannerListener(@NonNull String key, @Nullable AdActionListener listener) {
        // A null listener is stored as a null value, which lookups treat the same as no
        // registration.
        bannerListeners.put(key, listener);
    }

    private static void registerRewardListener(@NonNull String key, @Nullable RewardedVideoAdListener listener) {
        rewardListeners.put(key, listener);
    }

    public static void setSdkName(String name){
        sdkName = name;
        // Also forwards the value to SdkInfo so both copies stay equal; writing the field alone
        // would leave SdkInfo unchanged.
        SdkInfo.setName(sdkName);
    }
    public static String getSdkName(){
        return sdkName;
    }
    public static int getSdkVersion(){
        return sdkVersion;
    }
    public static void setSdkVersion(int version){
        sdkVersion = version;
        SdkInfo.setVersion(sdkVersion);
    }

    /**
     * Placement and id are replaced even when id is null. A null id registers nothing, so the
     * previous listener stays in the map under its old id.
     */
    public static void setBannerUnit(@Nullable String placement, @Nullable String id, @Nullable AdActionListener listener) {
        bannerPlacement = placement;
        bannerUnitId = id;
        if (id != null) {
            registerBannerListener(id, listener);
        }
    }

    public static void setRewardUnit(@Nullable String placement, @Nullable String id, @Nullable RewardedVideoAdListener listener) {
        rewardPlacement = placement;
        rewardUnitId = id;
        if (id != null) {
            registerRewardListener(id, listener);
        }
    }

    @Nullable
    public static String getBannerPlacement() {
        return bannerPlacement;
    }

    @Nullable
    public static String getRewardPlacement() {
        return rewardPlacement;
    }

    /**
     * Example: after setBannerUnit("home", "u1", l), loadBanner("u1") calls l.load(), while
     * loadBanner("u2") does nothing.
     */
    public static void loadBanner(@Nullable String id) {
        AdActionListener listener = findBannerListener(id);
        if (listener != null) {
            listener.load();
        }
    }

    public static void setBannerData(@Nullable String id, @Nullable String data) {
        AdActionListener listener = findBannerListener(id);
        if (listener != null) {
            listener.setData(data);
        }
    }

    public static void showBanner(@Nullable String id) {
        AdActionListener listener = findBannerListener(id);
        if (listener != null) {
            listener.show();
        }
    }

    public static void hideBanner(@Nullable String id) {
        AdActionListener listener = findBannerListener(id);
        if (listener != null) {
            listener.hide();
        }
    }

    public static void destroyBanner(@Nullable String id) {
        AdActionListener listener = findBannerListener(id);
        if (listener != null) {
            listener.destroy();
        }
    }

    public static void refreshBanner(@Nullable String id) {
        AdActionListener listener = findBannerListener(id);
        if (listener != null) {
            listener.refresh();
        }
    }

    public static void cancelBanner(@Nullable String id) {
        AdActionListener listener = findBannerListener(id);
        if (listener != null) {
            listener.cancel();
        }
    }

    /**
     * Reward events are forwarded the same way, to the RewardedVideoAdListener registered under
     * that id.
     */
    public static void notifyRewardLoaded(@Nullable String id) {
        RewardedVideoAdListener listener = findRewardListener(id);
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }


    public static void notifyRewardOpened(@Nullable String id) {
        RewardedVideoAdListener listener = findRewardListener(id);
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
        }
    }

    public static void notifyRewardStarted(@Nullable String id) {
        RewardedVideoAdListener listener = findRewardListener(id);
        if (listener != null) {
            listener.onRewardedVideoStarted();
        }
    }

    public static void notifyRewardClosed(@Nullable String id) {
        RewardedVideoAdListener listener = findRewardListener(id);
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
        }
    }

    public static void notifyRewarded(@Nullable String id, @Nullable RewardItem reward) {
        RewardedVideoAdListener listener = findRewardListener(id);
        if (listener != null) {
            listener.onRewarded(reward);
        }
    }

    public static void notifyRewardLeftApp(@Nullable String id) {
        RewardedVideoAdListener listener = findRewardListener(id);
        if (listener != null) {
            listener.onRewardedVideoAdLeftApplication();
        }
    }

    /**
     * reasonId is passed through unchanged.
     */
    public static void notifyRewardFailed(@Nullable String id, int reasonId) {
        RewardedVideoAdListener listener = findRewardListener(id);
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(reasonId);
        }
    }

    public static void setRegion(@NonNull String localeRegion) {
        region = localeRegion;
    }

    public static String getRegion() {
        return region;
    }

    //注册回调.
    public static void registerCallback(@NonNull EventTracker.EventListener listener) {
        EventTracker.getInstance().setListener(listener);
    }

    //语言设置.
    public static String getLocale() {
        return locale;
    }

    public static void setLocale(@NonNull String localeName) {
        locale = localeName;
    }

    //设备ID.
    public static void setDeviceId(@NonNull String id) {
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static boolean isSupported() {
        return true;
    }


}
