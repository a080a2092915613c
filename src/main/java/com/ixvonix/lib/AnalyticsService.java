/*
 * Wraps one SDK object: start() builds a configuration bundle from manifest meta-data and
 * initialises the SDK, stop() stores the advertising ID and marks the SDK ready, and the instance
 * methods forward events, logs, traces and errors to it. The static helpers read identity and
 * install-time values from AgentData and set the global send flag. ServiceManager creates this
 * class reflectively through ServiceType2 and calls start() right after construction. About ten
 * seconds later it calls stop() on its work thread.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.config.CoreDataConfig;
import com.bralerix.datacollect.sdk.config.FeatureConfig;
import com.bralerix.datacollect.sdk.object.AgentData;

import java.util.Vector;

public class AnalyticsService implements Service2 {

    public static final String TAG = "AgentService";
    /**
     * Created with the service; start() initialises it and every forwarding method below calls
     * into it.
     */
    private AgentSdk agentSdk = new AgentSdk();

    /**
     * Looks up a string from this app's manifest meta-data. It returns an empty string when the
     * bundle or entry is missing, the value is empty, or any step throws, so callers never get
     * null.
     */
    @NonNull
    private static String readMetaData(@NonNull Context context, @NonNull String name) {
        try {
            ApplicationInfo appi = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appi.metaData;
            if (metaData != null) {
                String value = metaData.getString(name);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    //SERVİS YARATILIRKEN ÇALIŞACAK
    @Override
    public void start() {
        //YARATILIRKEN LOG GÖNDER AYARINI YAP
        setCanSendMessage(true);

        //İNTSANCE TAN SCONTEXTTİ AL
        Context context = LauncherApplication.getInstance();

        //CONFIGURATION DA TOPLA
        Bundle configuration = new Bundle();
        // APP KEY
        configuration.putString("app_key", readMetaData(context, "AGENT_APPKEY"));
        // APP SECRETE
        configuration.putString("app_secret", readMetaData(context, "AGENT_SECRET"));

        // FULL VERSION MI
        configuration.putBoolean("full_version", true);

        // PRE INSTALL MI BURASI
        configuration.putBoolean("pre_install", false);

        // CHANNEL
        configuration.putString("app_channel", readMetaData(context, "AGENT_CHANNEL"));

        //REGEX
        configuration.putString("installed_pkg_reg_expr", ".*");

        // The bundle carries the app key, secret and channel from meta-data (each an empty string
        // if absent), fixed full-version and pre-install flags, and a match-all package pattern.
        agentSdk.init2(LauncherApplication.getInstance(), configuration);
    }

    //SERVİS KAPATILIRKEN ÇALIŞACAK
    @Override
    public void stop() {

        // Fill in the ADS ID

        try {
            // getAdvertisingIdInfo blocks and may not be called on the main thread; it runs here
            // because stop() is invoked from the work thread for this service type. Every
            // Throwable is swallowed, so markReady still runs.
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.
                    getAdvertisingIdInfo(LauncherApplication.getInstance());

            if (null != idInfo) {
                String adsId = idInfo.getId();

                if (null != adsId) {
                    // The ID is kept twice: in shared preferences under pref_ga_id and in the
                    // SDK's static GAID field.
                    SharedPreferencesHelper.setString(LauncherApplication.getInstance(),
                            "pref_ga_id", adsId);
                    AgentData.GAID = adsId;
                }
            }


        } catch(Throwable ignored){}

        // Runs whether or not an ID was found, and only after any found ID has been stored.
        agentSdk.markReady();

    }

    //CAN SEND MESSAGE TRUE MI FALSE MU
    public static void setCanSendMessage(boolean canSendMessage) {
        // Global static flag; start() sets it to true before initialising the SDK.
        AgentConstants.canSendMessage = canSendMessage;
    }

    //APPKEY GETTER
    public static String getAppKey() {
        return AgentData.APP_KEY;
    }

    public static String getChannel() {
        return AgentData.CHANNEL;
    }

    /**
     * Gives whole seconds from the stored first-install time (milliseconds in a decimal string) to
     * now, or 0 when none is stored or the difference is not positive. For example, install
     * 1,000,000 and now 1,061,500 gives 61. A non-numeric stored value makes parseLong throw out
     * of this method.
     */
    public static long getSecondsSinceInstall() {
        int res = 0;
        if (!TextUtils.isEmpty(AgentData.getFirstInstallTs(LauncherApplication.getInstance()))) {
            long installTs = Long.parseLong(AgentData.getFirstInstallTs(LauncherApplication.getInstance()));
            long now = System.currentTimeMillis();
            res = (int)((now - installTs) / 1000);
        }
        return res > 0 ? res : 0;
    }

    /**
     * Full-version builds report every feature open without consulting the config. Otherwise the
     * name is lower-cased before lookup, and any exception, including one from a null name, is
     * sent through reportError and treated as closed.
     */
    public boolean isFeatureOpen(String featureName) {
        if (AgentData.IS_FULL_VERSION) {
            return true;
        }

        try {
            return FeatureConfig.getInstance().ifFeatureOpen(featureName.toLowerCase());
        } catch (Exception e) {
            reportError(e);
        }
        return false;
    }

    /**
     * Lower-cases the name like isFeatureOpen; returns null when the lookup throws, after passing
     * the exception to reportError.
     */
    public String getFeatureValue3(String featureName) {
        String result = null;
        try {
            result = FeatureConfig.getInstance().getFeatureValue(featureName.toLowerCase());
        } catch (Exception e) {

            reportError(e);
        }
        return result;
    }

    public static void flushKeyStats(Context context) {
        CoreDataConfig.getInstance().flushEmojiAndKeyClick();
    }

    public static void countCoreEvent(Context context, String tag) {
        CoreDataConfig.getInstance().coreCount(context, tag);
    }

    public static String getVersion() {
        return "7.3.0.0";
    }

    public static String getDeviceUid() {
        return AgentData.getDeviceUid();
    }

    public String getSecretKey() {
        return AgentData.SECRET_KEY;
    }

    //FUNCTİONS
    public void initSession() {
        // initSession requests a config update and endSession an upload;
        // AnalyticsHelper.restartSession calls endSession first, then initSession.
        agentSdk.requestConfigUpdate();
    }
    public void endSession() {
        agentSdk.requestUpload();
    }
    public void flushSession() {
        // Asks the SDK for a sync later instead of an immediate upload.
        agentSdk.requestDelayedSync();
    }
    public void recordEvent(String layout, String item, String operType, String itemKey, String itemValue, @Nullable Bundle bundle) {
        agentSdk.postCustomEvent(layout, item, operType, itemKey, itemValue, bundle);
    }

    public void sendLog(String msg) {
        agentSdk.postLog(msg);
    }
    public void reportError(Throwable throwable) {
        agentSdk.postError(throwable);
    }

    public void recordArrays(String s, int i, int[] s2, int[] s1, int[] s3) {

    }

    public void recordParams(Bundle bundle) {
        agentSdk.postMetaBundle(bundle);
    }
    public void recordTypedEvent(String layout, String item, String typeKey, @NonNull Bundle bundle) {
        agentSdk.postEventRecord(layout, item, typeKey, bundle);
    }
    /**
     * Both variants replace a null builder with an empty one before taking its bundle. Event.send,
     * EventTracker3 and LauncherTracker reach the SDK through these.
     */
    public void recordEventWithParams(String layout, String item, String typeKey, EventParams.ParamsBuilder paramsBuilder) {
        if (null == paramsBuilder) {
            paramsBuilder = new EventParams.ParamsBuilder();
        }
        recordTypedEvent(layout, item, typeKey, paramsBuilder.getBundle());
    }
    public void recordEventInContext(Context context, String layout, String item, String typeKey, EventParams.ParamsBuilder paramsBuilder) {
        if (null == paramsBuilder) {
            paramsBuilder = new EventParams.ParamsBuilder();
        }
        recordTypedEvent(layout, item, typeKey, paramsBuilder.getBundle());
    }

    public void resetSession() {
        agentSdk.onSlideBegin();
    }
    public void recordEventSet(int mapLength, boolean isMultiChoice, Vector<String> offsetMap, boolean needTwo, int offset) {
        agentSdk.addChooseTrace(mapLength, isMultiChoice, offsetMap, needTwo, offset);
    }
    public void recordCounts(int setSize, int totalClickCount, int longPressCount) {
        agentSdk.addInputTrace(setSize, totalClickCount, longPressCount);
    }

}
