/*
 * Holds the outcome of one ad load: a status that starts as UNKNOWN, plus request and response
 * times.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

/**
 * 代表了一次广告加载的结果
 */
public class LoadResult {

    public enum LoadStatus {
        SUCCESS("success"), // 加载成功
        FAIL("fail"), // 加载失败
        UNKNOWN("unknown"); // 加载状态未知

        private String label;

        LoadStatus(String label) {
            this.label = label;
        }

        @NonNull
        public String getLabel() {
            return label;
        }
    }

    @NonNull
    public LoadStatus status;
    /**
     * Both times default to zero, and nothing in this class sets them or fixes their unit.
     */
    public long requestTime;
    public long responseTime;

    public LoadResult() {
        status = LoadStatus.UNKNOWN;
    }
}
