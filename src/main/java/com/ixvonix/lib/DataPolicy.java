/*
 * Holds stateless rules used by AnalyticsManager: whether an event bundle is marked realtime,
 * whether a daily data total has overflowed and should be reported once, and whether an event oid
 * passes the blacklist and per-oid sampling.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.WordConfig;
import com.bralerix.datacollect.sdk.object.AgentData;

import java.util.Random;

public class DataPolicy {
    /**
     * Sampling rates are parts per thousand, valid from 0 to 1000.
     */
    private static final int MAX_SAMPLE_RATE = 1000;

    public static boolean isRealtimeEvent(Bundle extra){
        if (extra != null){
            // Only the String "1" matches; an Integer 1 stored under realtime_event is not equal
            // to it and gives false.
            return "1".equals(extra.get("realtime_event"));
        }
        return false;
    }

    /**
     * Returns early if today's overflow flag is already set or the daily total is under the
     * threshold; otherwise it sets the flag and reports an error message. With a threshold of 5000
     * the message is "threshold5000up_sdk_type=word" for words and
     * "threshold=5000up_sdk_type=operate" for events, and any other type reports just
     * "up_sdk_type=" plus the type.
     */
    public static void handleOverflow(String type, Context context){
        String errmsg = "";

        if (type.equals("word")){
            if (AgentData.isDataWordoverflow()){
                return;
            }

            if (AgentData.getDayworddatatotal() < WordConfig.getInstance().word_size_threshold){
                return;
            }
            CommonUtil.saveBoolean(context, true, "DAY_WORD_OVER_FLOW");
            errmsg += "threshold" + WordConfig.getInstance().word_size_threshold;
        }else if (type.equals("operate")){
            if (AgentData.isDataEventoverflow()){
                return;
            }

            if (AgentData.getDayeventdatatotal() < EventConfig.getInstance().event_size_threshold){
                return;
            }
            CommonUtil.saveBoolean(context, true, "DAY_EVENT_OVER_FLOW");
            errmsg += "threshold=" + EventConfig.getInstance().event_size_threshold;
        }

        errmsg += "up_sdk_type=" + type;

        // getInstance builds the manager if none exists yet.
        AnalyticsManager.getInstance(context).reportMessage(errmsg);
    }

    public static boolean shouldRecordEvent(String oid) {
        //采样逻辑，黑名单>白名单
        //如果oid不在黑名单里，且没有配置采样率，返回true
        //如果采样率异常，丢弃该日志
        boolean whiteListStat = EventConfig.getInstance().event_oid_in.isEmpty();
        // Only the emptiness of event_oid_in is checked, never membership; a non-empty list
        // bypasses the blacklist entirely.
        if (whiteListStat) {
            //方法级黑名单状态在这里判断
            if (EventConfig.getInstance().event_oid_out.contains(oid)) {
                return false;
            }
            //方法级采样状态在这里判定
            if (!EventConfig.getInstance().event_oid_sampling.containsKey(oid)) {
                return true;
            }
        } else {
            //未配置采样率,直接返回true
            if (!EventConfig.getInstance().event_oid_sampling.containsKey(oid)) {
                return true;
            }
        }

        int rate = EventConfig.getInstance().event_oid_sampling.get(oid);
        //如果采样率在0-1000以外，丢弃该日志
        if (rate < 0 || rate > MAX_SAMPLE_RATE) {
            return false;
        }
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());//以当前时间作为种子
        // nextInt(1000) yields 0 to 999, so a rate of 250 keeps about a quarter of events, 0 keeps
        // none and 1000 keeps all.
        int randomNum = random.nextInt(MAX_SAMPLE_RATE);

        return randomNum < rate;
    }
}
