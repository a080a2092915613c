/*
 * Routes analytics records (ads, errors, events, client metadata, core stats and words) from
 * callers to upload or local caching, and periodically pushes cached files to the server. One
 * instance is kept per process; building it initialises every config singleton with the
 * application context. Each send method returns early unless DataConfig allows sending, then
 * checks its own type's config, builds a payload through Creator and either posts it on the debug
 * path or posts or saves it normally. uploadData compares the time since each type's last post
 * with that type's interval and hands due types to uploadCachedFiles on the file thread.
 * DataPolicy decides event sampling and daily overflow reporting.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.GenDumpKey;
import com.bralerix.datacollect.sdk.config.ABTestConfig;
import com.bralerix.datacollect.sdk.config.AdConfig;
import com.bralerix.datacollect.sdk.config.CoreDataConfig;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.MetaConfig;
import com.bralerix.datacollect.sdk.config.WordConfig;
import com.bralerix.datacollect.sdk.controller.Controller;
import com.bralerix.datacollect.sdk.helper.ConfigHelper;
import com.bralerix.datacollect.sdk.helper.FileHelper;
import com.bralerix.datacollect.sdk.helper.ThreadHelper;
import com.bralerix.datacollect.sdk.helper.WordHelper;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.ClientMetaDataCreator;
import com.bralerix.datacollect.sdk.object.Creator;
import com.bralerix.datacollect.sdk.object.FileInfo;
import com.bralerix.datacollect.statistic.EventStats;
import com.bralerix.datacollect.util.MD5Util;
import com.bralerix.datacollect.util.PrivateInfoUtil;

public class AnalyticsManager {
    /**
     * Stays null until the first getInstance call; isInitialized reads it without creating
     * anything.
     */
    private static AnalyticsManager instance;

    private Context context;
    /**
     * Counts the events that pass sampling in sendEvent; sendMeta folds what it collects into the
     * meta payload.
     */
    private EventStats eventStats = new EventStats();

    private static final String TAG = "Analytics";
    public static final String CMD_FROM_ALARM = "cmd_from_alarm";

    public static final String CMD_FROM_NET_CHANGED = "cmd_from_net_changed";

            /**
             * Keeps only the application context, so the long-lived singleton never holds an
             * Activity or other short-lived context.
             */
            AnalyticsManager(Context context) {
        this.context = context.getApplicationContext();
        initConfigs();
    }

    /**
     * Only the first caller's context builds the instance; context arguments from later calls are
     * ignored.
     */
    static AnalyticsManager getInstance(Context context){
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager(context);
                }
            }
        }

        return instance;
    }

    static boolean isInitialized(){
        return (instance != null);
    }

    /**
     * AgentData.init runs before the config singletons are initialised; all of them receive the
     * application context.
     */
    private void initConfigs() {
        AgentData.init(context);
        AdConfig.getInstance().init(context);
        MetaConfig.getInstance().init(context);
        CoreDataConfig.getInstance().init(context);
        ErrorConfig.getInstance().init(context);
        EventConfig.getInstance().init(context);
        WordConfig.getInstance().init(context);
        DataConfig.getInstance().init(context);
        ABTestConfig.getInstance().init(context);
    }

    public void sendAd(String product_id, String adsss_uuid, String ssp_id, String ssu_id, Bundle extras){
        //客户端敏感数据开关
        if (!DataConfig.getInstance().isSend(context)){
            return;
        }

        if (AdConfig.getInstance().isSend(context)) {
            // The same app key, ad uuid and product id always hash to the same oid.
            String oid = MD5Util.md5(AgentData.APP_KEY + adsss_uuid + product_id);
            String data = Creator.ad(oid, product_id, adsss_uuid, ssp_id, ssu_id, extras);
            if (AgentConstants.debugMode){
                Controller.postDebugAsync("ad", data, null);
            }else{
                Controller.postAsync(context, "ad", data);
            }
        }
    }

    public void reportMessage(String message) {
        try{
            // The message's hash code becomes the error key, so identical messages share one key;
            // a null message throws inside this call and is caught below rather than reaching the
            // caller.
            sendError(message, String.valueOf(message.hashCode()), "1");
        }catch (Throwable e){
            //swallow
            e.printStackTrace();
        }

    }

    public void reportThrowable(Throwable t) {
        try{
            // The stack text is the message and GenDumpKey supplies the key; an empty key is
            // replaced with "0" in sendError.
            sendError(AgentData.errorStackToString(t), GenDumpKey.getDumpKey(t), "1");
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    private void sendError(String errormsg, String errorinfo, String errortype){
        //客户端敏感数据开关
        if (!DataConfig.getInstance().isSend(context)){
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so either becomes "0".
        if (TextUtils.isEmpty(errorinfo)) {
            errorinfo = "0";
        }

        if (ErrorConfig.getInstance().isSend(context)) {
            String data = Creator.error(context, errormsg, errorinfo, errortype);
            if (AgentConstants.debugMode){
                Controller.postDebugAsync("error", data, null);
            }else{
                Controller.postAsync(context, "error", data);
            }
        }
    }

    public void sendEvent(String category, String action, String label, Bundle extras) {
        //客户端敏感数据开关
        if (!DataConfig.getInstance().isSend(context)){
            return;
        }

        if (EventConfig.getInstance().isSend(context)) {
            // Only the category and action enter the oid, so sampling and the blacklist apply to
            // the category/action pair whatever the label or extras are.
            String oid = MD5Util.md5(AgentData.APP_KEY + category + action);

            //判定oid是否允许上报-黑白名单加方法级过采样
            if (!DataPolicy.shouldRecordEvent(oid)) {
                //不上报直接返回
                return;
            }

            // Counted only after sampling accepts the event, so the stats sent with meta reflect
            // recorded events only.
            eventStats.count();
            String data = Creator.event(context, oid, category, action, label, null, null, null, 0, extras);
            if (AgentConstants.debugMode){
                Controller.postDebugAsync("operate", data, null);
            }else{
                // Events flagged realtime in extras are posted directly under "operate_realtime";
                // all others are saved under "operate" and leave later through uploadCachedFiles.
                if(DataPolicy.isRealtimeEvent(extras)){
                    Controller.post(context, "operate_realtime", data);
                }else{
                    Controller.saveAsync(context, "operate", data);
                }
            }
        } else {
            // Sending is refused while the event switch is on, so DataPolicy checks whether
            // today's event total has crossed the threshold and reports it once.
            if (EventConfig.getInstance().event_switch){
                DataPolicy.handleOverflow("operate", context);
            }
        }
    }

    public void sendMeta(Bundle extras) {
        //客户端敏感数据开关
        if (!DataConfig.getInstance().isSend(context)){
            return;
        }

        if (MetaConfig.getInstance().isSend(context)) {
            String data = ClientMetaDataCreator.create(
                    context, false, eventStats.collect(extras), AgentData.extendJson);

            if (AgentConstants.debugMode){
                // Unlike the other types, meta uses postDebug here instead of postDebugAsync.
                Controller.postDebug("meta", data, null);
            }else{
                Controller.postAsync(context, "meta", data);
            }
        }
    }

    public void sendCoreData() {
        //客户端敏感数据开关
        if (!DataConfig.getInstance().isSend(context)){
            return;
        }
        // Flushing happens before the isSend and sampling checks, so it runs even when no core
        // record is sent.
        Bundle extras = CoreDataConfig.getInstance().flushCoreCount();
        // A fixed oid, so any blacklist or sampling rate configured for it governs every core stat
        // record.
        String oid = MD5Util.md5(AgentData.APP_KEY + "systemstat");

        if (CoreDataConfig.getInstance().isSend(context) && DataPolicy.shouldRecordEvent(oid)){
            String data = Creator.event(context, oid, "system", "stat", "item", null, null, null, 0, extras);
            if (AgentConstants.debugMode){
                Controller.postDebugAsync("coredata", data, null);
            }else {
                Controller.saveAsync(context, "coredata", data);
            }
        }
    }

    public void sendWord(String csa_id, String service_id, String pst_source, byte[] pinyin_id, String service_name, String country, Bundle extras) {
        //客户端敏感数据开关
        if (!DataConfig.getInstance().isSend(context)){
            return;
        }

        if (WordConfig.getInstance().isSend(context)) {
            // Words that PrivateInfoUtil marks as EU private are dropped before any payload is
            // built.
            if (PrivateInfoUtil.isEuPrivateWord(context, pst_source, csa_id)){
                return;
            }
            String data = Creator.word(context, service_id, pst_source, csa_id, service_name, country, extras);
            // A null payload from Creator.word means there is nothing to store or post.
            if (data == null){
                return;
            }

            if (AgentConstants.debugMode){
                Controller.postDebugAsync("word", data, pinyin_id);
            }else{
                WordHelper.saveAsync(context, data, pinyin_id);
            }
        } else {
            if (WordConfig.getInstance().word_switch){
                DataPolicy.handleOverflow("word", context);
            }
        }
    }

    /**
     * Cached ad, meta and error files are posted on every call whenever canPost reports more than
     * zero; coredata is posted only for its own type, while word and operate also depend on which
     * command triggered the call.
     */
    public void uploadCachedFiles(final String type, String cmd) {
        //入口开关放到调用处

        if (FileInfo.canPost(context, "ad") > 0){
            FileHelper.postInfoFromFileAsync(context, "ad");
        }
        if (FileInfo.canPost(context, "meta") > 0){
            FileHelper.postInfoFromFileAsync(context, "meta");
        }
        if (FileInfo.canPost(context, "error") > 0){
            FileHelper.postInfoFromFileAsync(context, "error");
        }
        if ("coredata".equals(type)) {
            if (FileInfo.canPost(context, "coredata") > 0){
                FileHelper.postInfoFromFileAsync(context, "coredata");
            }
        }
        if ("word".equals(type)) {
            boolean canSend = AgentData.canSend(context, type);

            if (CMD_FROM_ALARM.equals(cmd)){
                // The in-memory word buffer is flushed first, so its result counts as pending data
                // alongside stored files: with data pending, a refused send only marks the file
                // status false and an allowed one posts.
                boolean send_buffer = WordHelper.flush(context, type);

                if (!canSend && (send_buffer || FileInfo.hasFileOfType(type) > 0)) {
                    FileInfo.setFileSendStatus(type, false);
                } else if (canSend && (send_buffer || FileInfo.hasFileOfType(type) > 0)) {
                    FileHelper.postInfoFromFileAsync(context, type);
                }
            }else if (CMD_FROM_NET_CHANGED.equals(cmd)){
                // After a network change, words are posted whenever sending is allowed, without
                // checking for files or flushing the buffer.
                if (canSend) {
                    FileHelper.postInfoFromFileAsync(context, type);
                }
            }
        } else if ("operate".equals(type)) {
            boolean canSend = AgentData.canSend(context, type);

            if (CMD_FROM_ALARM.equals(cmd)){
                // An operate upload needs stored files; without them the alarm does nothing.
                if (canSend && FileInfo.hasFileOfType(type) > 0) {
                    FileHelper.postInfoFromFileAsync(context, type);
                } else if (!canSend && FileInfo.hasFileOfType(type) > 0) {
                    FileInfo.setFileSendStatus(type, false);
                }
            }else if (CMD_FROM_NET_CHANGED.equals(cmd)){
                if (canSend) {
                    FileHelper.postInfoFromFileAsync(context, type);
                }
            }
        }
    }

    public void uploadCachedFilesAsync(final String type, final String cmd){
        //入口调用开关放到前层

        ThreadHelper.fileCall(new Runnable() {
            @Override
            public void run() {
                uploadCachedFiles(type, cmd);
            }
        });

    }

    private void maybeUploadEvents(){
        //main data switch
        if (!DataConfig.getInstance().dataSwitch || !EventConfig.getInstance().event_switch) return;

        //内存缓存越界上报执行隐私保护
        long now = System.currentTimeMillis();
        // With no recorded post, last_operate is 0 and the interval equals the current time, so
        // the first check always uploads; for example, last 1000 and now 4000 give 3000, compared
        // with event_interval.
        long last_operate = CommonUtil.getLastPostTime(context, "operate", 0L);
        // Math.abs keeps the gap positive even if the stored time is later than now.
        long event_interval = Math.abs(last_operate - now);
        if (event_interval >= EventConfig.getInstance().event_interval){
            // Private info is written to file before the operate upload is queued.
            PrivateInfoUtil.savePrivateInfoToFile(context);
            //将超过event_interval时间且日志已有保存文件的已上报标志进行重置
            uploadCachedFilesAsync("operate", CMD_FROM_ALARM);
        }
    }

    private void maybeUploadCoreData(){
        //corestat同时受word_switch和dataSwitch控制
        if (!DataConfig.getInstance().dataSwitch || !WordConfig.getInstance().word_switch) return;
        long now = System.currentTimeMillis();
        long last_coredata = CommonUtil.getLastPostTime(context, "coredata", 0L);
        long core_interval = Math.abs(last_coredata - now);
        if (core_interval >= CoreDataConfig.getInstance().core_interval){
            //发送corestat
            sendCoreData();
            //将超过core_interval时间且日志已有保存文件的已上报标志进行重置
            uploadCachedFilesAsync("coredata", CMD_FROM_ALARM);
        }
    }

    private void maybeUploadWords(){
        //word数据同时受word_switch和dataSwitch控制
        if (!DataConfig.getInstance().dataSwitch || !WordConfig.getInstance().word_switch) return;
        long now = System.currentTimeMillis();
        long last_word = CommonUtil.getLastPostTime(context, "word", 0L);
        long word_interval = Math.abs(last_word - now);
        if (word_interval >= WordConfig.getInstance().word_interval){
            //将超过word_interval时间且日志已有保存文件的已上报标志进行重置
            uploadCachedFilesAsync("word", CMD_FROM_ALARM);
        }
    }

    /**
     * Checks events, then core data, then words; each is skipped unless its switches are on and
     * its interval has elapsed.
     */
    public void uploadData() {
        if (CommonUtil.verbose(TAG)){
            Log.v(TAG, "uploadData be called");
        }

        maybeUploadEvents();
        maybeUploadCoreData();
        maybeUploadWords();
    }

    /**
     * Same checks as uploadData but never generates or uploads core data.
     */
    public void uploadDataExceptCoreData() {

        if (CommonUtil.verbose(TAG)) {
            Log.v(TAG, "uploadDataExceptCoreData be called");
        }

        maybeUploadEvents();
        maybeUploadWords();
    }

    public void forceFetchConfig() {
        // Passes "force" instead of the "normal" mode used by fetchConfig.
        ConfigHelper.getConfigAsync(context, "force");
    }

    public void fetchConfig() {
        ConfigHelper.getConfigAsync(context, "normal");
    }
}
