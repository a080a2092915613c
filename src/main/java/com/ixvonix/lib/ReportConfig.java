/*
 * Process-wide static fields written through setters; each stays null or 0 until its setter runs,
 * and the last call wins.
 */
package com.ixvonix.lib;

/**
 * The app's identity as the library's reports name it: channel, source and version code, set
 * through LibConfig2.
 */
public final class ReportConfig {
    private static String channel;
    private static String sourceTag;
    private static int sourceId;
    private static String sourceName;
    private static int versionCode;

    private ReportConfig() {
    }

    public static void setChannel(String channel) {
        ReportConfig.channel = channel;
    }

    /**
     * The three source values are always replaced together.
     */
    public static void setSource(String sourceTag, int sourceId, String sourceName) {
        ReportConfig.sourceTag = sourceTag;
        ReportConfig.sourceId = sourceId;
        ReportConfig.sourceName = sourceName;
    }

    public static void setVersionCode(int versionCode) {
        ReportConfig.versionCode = versionCode;
    }
}
