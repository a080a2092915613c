/*
 * Shared string constants for analytics events: screen names, control targets, action verbs, and
 * parameter keys and values. They fill the screen, target, action and Bundle arguments of
 * AnalyticsTracker.trackEvent.
 */
package com.ixvonix.lib;

public class AnalyticsKeys {
    public static final String ENABLE_KEY = "enable";
    public static final String RESULT_KEY = "result";
    public static final String GRANTED_VALUE = "granted";
    public static final String NOT_GRANTED_VALUE = "not_granted";
    public static final String FROM_KEY = "from";

    /**
     * Screen names go in the screen argument. HomeFragment reports as SCREEN_IN_CALL_MAIN and
     * PermissionSettingsFragment as SCREEN_PERMISSION_GUIDE.
     */
    public static final String SCREEN_IN_CALL_MAIN = "InCallMainActivity";
    public static final String SCREEN_PERMISSION_GUIDE = "PermissionGuideActivity";
    public static final String SCREEN_THEME_DETAIL = "InCallThemeDetailActivity";
    public static final String SCREEN_CALL_FINISH = "InCallCallFinishActivity";
    public static final String SCREEN_IN_CALL = "InCallScreen";
    public static final String RECEIVER_IN_CALL = "InCallReceiver";
    public static final String SCREEN_REQUEST_PERMISSION = "InCallRequestPermission";

    /**
     * BTN_ALERT_WINDOW_PERMISSION is the target used by both the home permission hint and the
     * overlay button of the settings guide.
     */
    public static final String BTN_ALERT_WINDOW_PERMISSION = "btn_alert_window_permission";
    public static final String BTN_SETTINGS_PERMISSION = "btn_settings_permission";

    public static final String BTN_DOWNLOAD = "btn_download";
    public static final String BTN_APPLY = "btn_apply";
    public static final String BTN_RECALL = "btn_recall";
    public static final String BTN_MESSAGE = "btn_message";
    public static final String MENU_CLOSE = "menu_close";
    public static final String MENU_TURN_OFF = "menu_turn_off";
    public static final String REQUEST_PERMISSION = "request_permission";
    public static final String BTN_ACCEPT = "btn_accept";

    /**
     * EMPTY is the target when an event concerns no single control. For example, HomeFragment
     * reports a theme click this way and puts the theme id in the Bundle under THEME_ID_KEY.
     */
    public static final String EMPTY = "";
    public static final String DRAW_OVERLAY = "draw_overlay";

    public static final String ACTION_ENTER = "enter";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_ACCEPT = "accept";
    public static final String ACTION_SHOW = "show";

    /**
     * RESULT_VALUE and RESULT_KEY hold the same string.
     */
    public static final String RESULT_VALUE = "result";
    public static final String THEME_ID_KEY = "theme_id";
    public static final String PERMISSION_KEY = "permission";
}
