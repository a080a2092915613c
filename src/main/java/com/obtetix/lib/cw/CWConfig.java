/*
 * Holds the library's process-wide settings as static fields. The host app writes them through
 * setters, and library code reads them through getters: ad on/off flags, ad unit IDs, app
 * identity, a low-battery threshold, a custom settings activity class and service switches.
 * Nothing is persisted, so each value starts from its field initialiser whenever the process
 * starts, and a getter called before its setter returns that initial value. Combined setters such
 * as setShowCleanWindow and setCleanWindowAdId copy one value into both the insufficient-memory
 * and the uninstall variants. getShowCleanWindow can also consult the remote config manager, and
 * setTracker forwards its hook to the Tracker singleton instead of storing it.
 */
package com.obtetix.lib.cw;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixvonix.lib.AdActionListener;
import com.obtetix.lib.cw.manager.CWFirebaseRemoteConfigManager;
import com.obtetix.lib.cw.report.Tracker;

public class CWConfig{

    public static final String DEBUG_TAG = "clean_window_lib";

    /**
     * Style read back by getCWGuideWindowBoostCompleteStyle; the stored value starts as NORMAL
     * where that field is declared further down.
     */
    public enum CWGuideWindowBoostCompleteStyle {
        NORMAL, THUMB_UP
    }

    /**
     * Flags without an initialiser start false, so every ad type and the launcher style stay off
     * until the host app turns them on through the matching setter.
     */
    private static boolean SHOW_INSUFFICIENT_MEM_AD;
    private static boolean SHOW_UNINSTALL_APP_AD;
    private static boolean SHOW_BOOST_COMPLETE_AD;
    private static boolean APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT;
    private static boolean USE_LAUNCHER_STYLE;
    /**
     * Starts true, unlike most flags here, so the default guide-window flow is used unless
     * setCWGuideWindowUseDefaultFlow(false) is called.
     */
    private static boolean SET_CW_GUIDE_WINDOW_USE_DEFAULT_FLOW = true;

    private static boolean SHOW_BATTERY_AD;

    private static boolean IS_DEBUG;
    private static boolean IS_FIREBASE_ENABLED;

    /**
     * Also starts true; setGuardServiceEnable is the only code in this class that changes it.
     */
    private static boolean IS_GUARD_SERVICE_ENABLED = true;

    /**
     * Raw Class stored by setCustomSettingActivity; it is null until then, and
     * getCustomSettingActivity returns it unchanged.
     */
    private static Class mCustomizeSettingClass;

    private static boolean IGNORE_KEYBOARD_STATE;

    public static void setUseLauncherStyle(boolean userLauncherStyle) {
        USE_LAUNCHER_STYLE = userLauncherStyle;
    }

    public static boolean getUseLauncherStyle() {
        return USE_LAUNCHER_STYLE;
    }

    public static void setCWGuideWindowUseDefaultFlow(boolean useDefaultFlow) {
        SET_CW_GUIDE_WINDOW_USE_DEFAULT_FLOW = useDefaultFlow;
    }

    public static boolean getCWGuideWindowUseDefaultFlow() {
        return SET_CW_GUIDE_WINDOW_USE_DEFAULT_FLOW;
    }

    public static void setCWGuideWindowBoostCompleteStyle(CWGuideWindowBoostCompleteStyle cwGuideWindowBoostCompleteStyle) {
        // Writes the field declared further down with NORMAL as its initial value; a static method
        // may refer to a static field declared later in the class.
        CW_BOOST_COMPLETE_STYLE = cwGuideWindowBoostCompleteStyle;
    }

    public static CWGuideWindowBoostCompleteStyle getCWGuideWindowBoostCompleteStyle() {
        return CW_BOOST_COMPLETE_STYLE;
    }

    /**
     * App 基本資料
     */
    private static String APPLICATION_ID = "com.obtetix.lib.cw";
    /**
     * Together with APPLICATION_ID above, these start with the library's own values.
     * setAppDefaults replaces the ID, code and name together, setVersionCode changes only the
     * code, and the product name has its own setter.
     */
    private static String PRODUCT_NAME = "Unspecified";
    private static int VERSION_CODE = 17;
    private static String VERSION_NAME = "1.1.17";

    /**
     * Stays 0 until setAppIconRes is called, so getAppIconRes returns 0 if the host never sets an
     * icon.
     */
    private static int ICON;


    public static void setProductName(String productName){
        PRODUCT_NAME = productName;
    }

    public static String getProductName(){
        return PRODUCT_NAME;
    }

    public static void setAppDefaults(String applicationId, int versionCode, String versionName){
        APPLICATION_ID = applicationId;
        VERSION_CODE =  versionCode;
        VERSION_NAME = versionName;
    }

    public static String getApplicationId(){
        return APPLICATION_ID;
    }

    public static String getVersionName(){
        return VERSION_NAME;
    }

    public static int getAppIconRes(){
        return ICON;
    }

    public static void setAppIconRes(int icon){
        ICON = icon;
    }

    /**
     * Set whether to show clean Window ad.<br>
     * 設定是否顯示 記憶體不足 ad 和解除安裝 ad<br>
     * <br>
     */
    public static void setShowCleanWindow(boolean show){
        // Both flags receive the same value, so after setShowCleanWindow(true) getShowCleanWindow
        // reports true unless its isForce check overrides it.
        setShowInsufficientMemAd(show);
        setShowUninstallAppAd(show);
    }

    /**
     * @param isForce
     *          false : 取得用戶是否設定顯示
     *          true : 若firebase config為無法顯示，則強制回傳false
     */
    public static boolean getShowCleanWindow(@NonNull Context context,boolean isForce){
        // The remote config manager is consulted only when isForce is true, and this path does not
        // check getIsFirebaseEnabled. Example: with both flags true and the remote force-disable
        // true, the result is false for isForce true and true for isForce false.
        if(isForce){
            if(CWFirebaseRemoteConfigManager.getInstance(context).getCleanWindowIsForceDisable()){
                return false;
            }
        }
        // Both flags must be true; calling setShowInsufficientMemAd(true) alone, with the
        // uninstall flag left at false, still yields false.
        return getShowInsufficientMemAd() && getShowUninstallAppAd();
    }

    public static void setShowInsufficientMemAd(boolean show){
        SHOW_INSUFFICIENT_MEM_AD = show;
    }

    public static boolean getShowInsufficientMemAd(){
        return SHOW_INSUFFICIENT_MEM_AD;
    }

    public static void setShowUninstallAppAd(boolean show) {
        SHOW_UNINSTALL_APP_AD = show;
    }

    public static boolean getShowUninstallAppAd() {
        return SHOW_UNINSTALL_APP_AD;
    }

    public static void setShowBoostCompleteAd(boolean show){
        SHOW_BOOST_COMPLETE_AD = show;
    }

    public static boolean getShowBoostCompleteAd(){
        return SHOW_BOOST_COMPLETE_AD;
    }


    public static void setApplyShowInsufficientMemAdMaxShowCount(boolean enable){
        APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = enable;
    }

    public static boolean getApplyShowInsufficientMemAdMaxShowCount(){
        return APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT;
    }

    /**
     * Sets Debug mode.<br>
     * 設定模式。<br>
     *
     * @param isDebug
     *            Whether debug mode or not<br>
     *            是否 Debug mode <br>
     *
     * @see CWConfig#IS_DEBUG
     */
    public static void setIsDebug(boolean isDebug){
        IS_DEBUG = isDebug;
    }

    public static boolean getIsDebug(){
        return IS_DEBUG;
    }

    /**
     * Sets the ad ID for insufficient memory and uninstall app.<br>
     * 設定記憶體不足及解除安裝廣告ID。<br>
     *
     * @param adId
     *            The ad ID.<br>
     *            廣告 ID。<br>
     *
     * @see CWConfig#ADMOB_INSUFFICIENT_MEM_AD_ID
     */
    public static void setCleanWindowAdId(@Nullable String adId) {
        // One ID is written to both the insufficient-memory and the uninstall slot; passing null
        // clears both.
        setInsufficientMemAdId(adId);
        setUninstallAppAdId(adId);
    }

    /**
     * Sets the finish ad ID after clicking the dialog button.<br>
     * 設定點擊對話框按鈕後要顯示的廣告 ID。<br>
     *
     * @param adId
     *            The ad ID.<br>
     *            廣告 ID。<br>
     *
     * @see CWConfig#ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID
     */
    public static void setCleanWindowFinishAdId(@Nullable String adId){
        // Same fan-out as setCleanWindowAdId, applied to the two finish-ad slots.
        setInsufficientMemFinishAdId(adId);
        setUninstallAppFinishAdId(adId);
    }

    public static void setCleanWindowNativeAdId(@Nullable String adId) {
        // Same fan-out for the native-ad slots; each slot can still be changed afterwards through
        // its own setter.
        setInsufficientMemNativeAdId(adId);
        setUninstallAppNativeAdId( adId);
    }

    //
    // Insufficient Mem ads
    //
    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_AD_ID;
    /**
     * Like the field above, these ID fields stay null until set, and their getters pass null
     * straight through to callers.
     */
    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID;
    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID;

    public static void setInsufficientMemAdId(@Nullable String adId){
        ADMOB_INSUFFICIENT_MEM_AD_ID = adId;
    }

    public static String getInsufficientMemAdId(){
        return ADMOB_INSUFFICIENT_MEM_AD_ID;
    }

    public static void setInsufficientMemNativeAdId(@Nullable String Id) {
        ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = Id;
    }

    public static String getInsufficientMemNativeAdId() {
        return ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID;
    }

    public static void setInsufficientMemFinishAdId(@Nullable String adId){
        ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = adId;
    }

    public static String getInsufficientMemFinishAdId(){
        return ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID;
    }


    //
    // Uninstall App Ads
    //
    @Nullable
    private static String ADMOB_UNINSTALL_APP_AD_ID;
    @Nullable
    private static String ADMOB_UNINSTALL_APP_FINISH_AD_ID;
    @Nullable
    private static String ADMOB_UNINSTALL_APP_NATIVE_AD_ID;

    public static void setUninstallAppAdId(@Nullable String adId){
        ADMOB_UNINSTALL_APP_AD_ID = adId;
    }

    public static String getUninstallAppAdId() {
        return ADMOB_UNINSTALL_APP_AD_ID;
    }

    public static void setUninstallAppNativeAdId(@Nullable String Id) {
        ADMOB_UNINSTALL_APP_NATIVE_AD_ID = Id;
    }

    public static String getUninstallAppNativeAdId() {
        return ADMOB_UNINSTALL_APP_NATIVE_AD_ID;
    }

    public static void setUninstallAppFinishAdId(@Nullable String adId){
        ADMOB_UNINSTALL_APP_FINISH_AD_ID = adId;
    }

    public static String getUninstallAppFinishAdId(){
        return ADMOB_UNINSTALL_APP_FINISH_AD_ID;
    }


    /**
     * Read by getCWGuideWindowBoostCompleteStyle until setCWGuideWindowBoostCompleteStyle stores
     * another style.
     */
    @NonNull
    private static CWGuideWindowBoostCompleteStyle CW_BOOST_COMPLETE_STYLE = CWGuideWindowBoostCompleteStyle.NORMAL;

    /**
     * @see #setBoostCompleteAdId(String, AdActionListener)
     */
    private static String ADMOB_BOOST_COMPLETE_AD_ID;
    /**
     * admob boost complete callback
     * 加速完成的廣告回掉，若使用setBoostCompleteAdId(String),此變數會是null。
     *  @see #setBoostCompleteAdId(String, AdActionListener)
     */
    @Nullable
    private static AdActionListener BOOST_COMPLETE_AD_CALLBACK;

    /**
     * Delegates with a null listener, so this overload also discards any callback registered by an
     * earlier two-argument call.
     */
    public static void setBoostCompleteAdId(String adId){
        setBoostCompleteAdId(adId,null);
    }

    /**
     * The ID and the callback are always replaced together, so getBoostCompleteAdCallback returns
     * the listener passed in the last call, which may be null.
     */
    public static void setBoostCompleteAdId(String adId, @Nullable AdActionListener listener){
        ADMOB_BOOST_COMPLETE_AD_ID = adId;
        BOOST_COMPLETE_AD_CALLBACK = listener;
    }

    @Nullable
    public static AdActionListener getBoostCompleteAdCallback(){
        return BOOST_COMPLETE_AD_CALLBACK;
    }

    public static String getAdmobBoostCompleteAdId(){
        return ADMOB_BOOST_COMPLETE_AD_ID;
    }

    public static void setShowBatteryAd(boolean show){
        SHOW_BATTERY_AD = show;
    }

    public static boolean getShowBatteryAd(){
        return SHOW_BATTERY_AD;
    }

    /**
     * The threshold starts at 30 and getLowBatteryDegreeCriteria returns it until
     * setLowBatteryDegreeCriteria stores a new value.
     */
    private static final int DEFAULT_LOW_BATTER_DEGREE_CRITERIA = 30;
    private static int sLowBatteryDegreeCriteria = DEFAULT_LOW_BATTER_DEGREE_CRITERIA;



    /**
     * App key of report agent.<br>
     * 報表Agent <b>相關</b>參數<br>
     */
    @Nullable
    private static String AGENT_APPKEY;
    /**
     * AGENT_APPKEY above is null until this runs; the setter stores its argument as given, null
     * included.
     */
    public static void setAgentAppKey(String appKey){
        AGENT_APPKEY = appKey;
    }

    public static String getAgentAppKey(){
        return AGENT_APPKEY;
    }

    /**
     * Secret of report agent.<br>
     * 報表Agent <b>相關</b>參數<br>
     */
    @Nullable
    private static String AGENT_SECRET;
    /**
     * Stored and returned unchanged; like the app key, it is null until set.
     */
    public static void setAgentSecret(String secret){
        AGENT_SECRET = secret;
    }
    public static String getAgentSecret(){
        return AGENT_SECRET;
    }

    /**
     * Changes only the version code and leaves the ID and name from setAppDefaults as they were.
     */
    public static void setVersionCode(int versionCode) {
        VERSION_CODE = versionCode;
    }

    public static int getVersionCode(){
        return VERSION_CODE;
    }

    public static void setIgnoreKeyboardState(boolean ignoreKeyboardState){
        IGNORE_KEYBOARD_STATE = ignoreKeyboardState;
    }

    public static boolean getIgnoreKeyboardState() {
        return IGNORE_KEYBOARD_STATE;
    }

    /**
     * Stored for callers to read; getShowCleanWindow in this class does not consult it.
     */
    public static void setIsFirebaseEnabled(boolean isFirebaseEnabled) {
        IS_FIREBASE_ENABLED = isFirebaseEnabled;
    }

    public static boolean getIsFirebaseEnabled() {
        return IS_FIREBASE_ENABLED;
    }

    public static void setCustomSettingActivity(Class<?> customizeSettingClass){
        mCustomizeSettingClass = customizeSettingClass;
    }

    @Nullable
    public static Class getCustomSettingActivity(){
        return mCustomizeSettingClass;
    }

    /**
     * Nothing is kept in this class: the hook goes straight to the Tracker singleton's
     * enableReport, so there is no matching getter here.
     */
    public static void setTracker(Tracker.TrackerHook trackerHook){
        Tracker.getInstance().enableReport(trackerHook);
    }

    public static int getLowBatteryDegreeCriteria() {
        return sLowBatteryDegreeCriteria;
    }

    /**
     * Stores any int as given, with no range check; the only way back to the default is to pass 30
     * again.
     */
    public static void setLowBatteryDegreeCriteria(int lowBatteryDegreeCriteria) {
        CWConfig.sLowBatteryDegreeCriteria = lowBatteryDegreeCriteria;
    }

    /**
     * Passing false overrides the true default on IS_GUARD_SERVICE_ENABLED.
     */
    public static void setGuardServiceEnable(boolean enable) {
        IS_GUARD_SERVICE_ENABLED = enable;
    }

    public static boolean getGuardServiceEnable() {
        return IS_GUARD_SERVICE_ENABLED;
    }
}
