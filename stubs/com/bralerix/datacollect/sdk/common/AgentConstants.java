// Stand-in for the data-collection SDK's AgentConstants (outside code not served by any registry): global switches the host sets.
package com.bralerix.datacollect.sdk.common;

public class AgentConstants {
    /** When false, DataConfig.isSend and AgentData.canSend report false, so nothing is kept. */
    public static volatile boolean canSendMessage = true;
    /** When true, callers post records through Controller's debug path. */
    public static volatile boolean debugMode = false;
}
