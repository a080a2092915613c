/*
 * Process-wide static configuration for the library. It holds channel, version and source values,
 * which the setters also forward to ReportConfig, along with ad unit ids, callback keys, flags and
 * listener hooks. Nothing is synchronized, and values persist until overwritten. Each paired
 * setter also writes a second field, and its one-argument form resets that field to null. For
 * example, setProcessingCallbackKeyAndId fills unitTag, which getVersionTag returns. The callbacks
 * map is where AdActivity resolves the callback keys carried in intents.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class LibConfig2 {
  public static final String libName = "clean_window_lib";

  /**
   * Stays "Unspecified" until setChannel is called; only getChannelName returns it.
   */
  private static String channel = "Unspecified";
  private static int versionCode = 0;
  private static String tag = "";
  private static int sourceId = 0;
  private static String sourceName = "";
  @Nullable
  private static String groupKey = null;

  @Nullable
  private static String processingAdId = null;
  @Nullable
  private static String processingCallbackKey = null;
  @Nullable
  private static String doneAdId = null;
  @Nullable
  private static String doneCallbackKey = null;
  /**
   * Held weakly, so an AdListener that nothing else keeps alive can be collected, after which
   * getCallbackListener returns null.
   */
  @Nullable
  private static WeakReference<BaseAdActivity.AdListener> callbackRef = null;

  @Nullable
  private static String processingNativeId = null;
  @Nullable
  private static String doneNativeId = null;

  @Nullable
  private static String pageTag = null;

  @Nullable
  private static ResultRecommender listener = null;

  @Nullable
  private static String extraOne = null;
  @Nullable
  private static String extraTwo = null;
  @Nullable
  private static String extraThree = null;

  private static boolean silenceMode = false;
  private static Class launchClass;

  @Nullable
  private static String unitId = null;

  @Nullable
  private static String unitTag = null;

  @Nullable
  private static String unitName;

  @Nullable
  private static String unitExtra;

  @Nullable
  private static String unitSubtitle;

  @Nullable
  private static String unitDescription;

  @Nullable
  private static String pendingUrl;

  @Nullable
  private static String pendingTitle;

  /**
   * Holds strong references and no method here removes entries, so each registered listener stays
   * reachable for the process lifetime; registering an existing key replaces the earlier listener.
   */
  @NonNull
  private static Map<String, AdActionListener> callbacks = new HashMap<>();

  public static void registerListener(@Nullable BaseAdActivity.AdListener listener) {
    // Passing null stores a reference to null rather than clearing callbackRef; the getter returns
    // null in both cases.
    callbackRef = new WeakReference<>(listener);
  }

  @Nullable
  public static BaseAdActivity.AdListener getCallbackListener() {
    if (callbackRef == null) {
      return null;
    }

    return callbackRef.get();
  }

  @Nullable
  public static AdActionListener getCallback(@Nullable String key) {
    // A null key, which arises when an intent carries the key extra without a value, finds
    // nothing, because registerCallback only takes non-null keys.
    return callbacks.get(key);
  }

  public static void registerCallback(@NonNull String key, @NonNull AdActionListener listener) {
    callbacks.put(key, listener);
  }

  @Nullable
  public static String getChannel() {
    // Returns unitId, which is set through setGroupKeyAndUnit, not the channel from setChannel.
    return unitId;
  }

  @Nullable
  public static String getVersionTag() {
    // Returns unitTag, which is written by setProcessingCallbackKeyAndId.
    return unitTag;
  }

  /**
   * Keeps a local copy for getChannelName and mirrors the value into ReportConfig.
   */
  public static void setChannel(String origin) {
    channel = origin;
    ReportConfig.setChannel(origin);
  }

  public static String getChannelName() {
    return channel;
  }

  /**
   * Stores the three source values and forwards the same three to ReportConfig.
   */
  public static void setSource(String sourceTag, int sourceId, String sourceName) {
    LibConfig2.tag = sourceTag;
    LibConfig2.sourceId = sourceId;
    LibConfig2.sourceName = sourceName;
    ReportConfig.setSource(sourceTag, sourceId, sourceName);
  }

  public static String getSourceTag() {
    return tag;
  }

  public static String getSourceName() {
    return sourceName;
  }

  public static int getVersionCode() {
    return versionCode;
  }

  public static void setVersionCode(int version) {
    versionCode = version;
    ReportConfig.setVersionCode(version);
  }

  /**
   * Also resets unitId. For example, setGroupKeyAndUnit("g", "u") followed by setGroupKey("h")
   * makes getChannel() return null.
   */
  public static void setGroupKey(@Nullable String key) {
    setGroupKeyAndUnit(key, null);
  }

  public static void setGroupKeyAndUnit(@Nullable String groupKey, @Nullable String unitId) {
    LibConfig2.groupKey = groupKey;
    LibConfig2.unitId = unitId;
  }

  @Nullable
  public static String getGroupKey() {
    return groupKey;
  }

  public static void setProcessingAdId(@Nullable String adId) {
    setProcessingAdIdAndTitle(adId, null);
  }

  /**
   * The title goes to unitSubtitle, which getUnitSubtitle returns.
   */
  public static void setProcessingAdIdAndTitle(@Nullable String adId, @Nullable String title) {
    processingAdId = adId;
    unitSubtitle = title;
  }

  @Nullable
  public static String getProcessingAdId() {
    return processingAdId;
  }

  public static void setProcessingCallbackKey(@Nullable String key) {
    setProcessingCallbackKeyAndId(key, null);
  }

  /**
   * The id goes to unitTag, which getVersionTag returns.
   */
  public static void setProcessingCallbackKeyAndId(@Nullable String key, @Nullable String id) {
    processingCallbackKey = key;
    unitTag = id;
  }

  @Nullable
  public static String getProcessingCallbackKey() {
    return processingCallbackKey;
  }

  public static void setDoneAdId(@Nullable String adId) {
    setDoneAdIdAndTag(adId, null);
  }

  /**
   * The description goes to unitDescription.
   */
  public static void setDoneAdIdAndTag(@Nullable String adId, @Nullable String description) {
    doneAdId = adId;
    unitDescription = description;
  }

  @Nullable
  public static String getDoneAdId() {
    return doneAdId;
  }

  public static void setDoneCallbackKey(@Nullable String key) {
    setDoneCallbackKeyAndId(key, null);
  }

  /**
   * The id goes to unitName, which getUnitName returns.
   */
  public static void setDoneCallbackKeyAndId(@Nullable String key, @Nullable String id) {
    doneCallbackKey = key;
    unitName = id;
  }

  @Nullable
  public static String getDoneCallbackKey() {
    return doneCallbackKey;
  }

  public static void setProcessingNativeId(@Nullable String adId) {
    setProcessingNativeIdAndTitle(adId, null);
  }

  /**
   * The title goes to pendingUrl, which getPendingUrl returns.
   */
  public static void setProcessingNativeIdAndTitle(@Nullable String adId, @Nullable String title) {
    processingNativeId = adId;
    pendingUrl = title;
  }

  @Nullable
  public static String getProcessingNativeId() {
    return processingNativeId;
  }

  public static void setDoneNativeId(@Nullable String adId) {
    setDoneNativeIdAndTag(adId, null);
  }

  /**
   * The tag goes to unitExtra.
   */
  public static void setDoneNativeIdAndTag(@Nullable String adId, @Nullable String tag) {
    doneNativeId = adId;
    unitExtra = tag;
  }

  @Nullable
  public static String getDoneNativeId() {
    return doneNativeId;
  }

  public static void setPageTag(@Nullable String tag) {
    setPageTagAndTitle(tag, null);
  }

  /**
   * The title goes to pendingTitle.
   */
  public static void setPageTagAndTitle(@Nullable String tag, @Nullable String title) {
    pageTag = tag;
    pendingTitle = title;
  }

  @Nullable
  public static String getPageTag() {
    return pageTag;
  }

  /**
   * A global flag kept here, separate from the silence_mode extra that IntentBuilder writes into
   * intents.
   */
  public static void setSilenceMode(boolean value) {
    silenceMode = value;
  }

  public static boolean isSilenceMode() {
    return silenceMode;
  }

  public static void setExtraOne(String extra) {
    extraOne = extra;
  }

  public static String getExtraOne() {
    return extraOne;
  }

  public static void setExtraTwo(String extra) {
    extraTwo = extra;
  }

  public static String getExtraTwo() {
    return extraTwo;
  }

  public static void setExtraThree(String extra) {
    extraThree = extra;
  }

  public static String getExtraThree() {
    return extraThree;
  }

  public static void setLaunchClass(Class<?> clazz) {
    launchClass = clazz;
  }

  @Nullable
  public static Class getLaunchClass() {
    return launchClass;
  }

  /**
   * This overload keeps no state here; it hands the listener to the EventBridge singleton.
   */
  public static void registerListener(EventBridge.EventListener listener) {
    EventBridge.getInstance().setListener(listener);
  }

  /**
   * Held strongly. RecommendActivity reads it in onCreate, checkRecommend and bindRecommend.
   */
  public static void setAdListener(@Nullable ResultRecommender recommender) {
    listener = recommender;
  }

  public static ResultRecommender getAdListener() {
    return listener;
  }

  @Nullable
  public static String getUnitName() {
    return unitName;
  }

  @Nullable
  public static String getUnitExtra() {
    return unitExtra;
  }

  @Nullable
  public static String getUnitSubtitle() {
    return unitSubtitle;
  }

  @Nullable
  public static String getUnitDescription() {
    return unitDescription;
  }

  @Nullable
  public static String getPendingUrl() {
    return pendingUrl;
  }

  @Nullable
  public static String getPendingTitle() {
    return pendingTitle;
  }
}
