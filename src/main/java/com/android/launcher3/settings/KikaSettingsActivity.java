/*
 * Shows a panel of quick toggles for Wi-Fi, hotspot, ringer, vibrate, Bluetooth, auto-rotate,
 * brightness and flashlight, plus shortcuts to system settings, launcher settings and a
 * set-as-default prompt. onCreate inflates the layout and binds every tile to one shared click
 * listener. onResume copies each current state into the tile's activated flag and registers
 * receivers and a settings observer that keep tiles in sync; onPause undoes those registrations.
 * Writes that need write-settings permission are stored in pendingAction when access is missing
 * and replayed from onActivityResult once the permission screen returns.
 */
package com.android.launcher3.settings;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.SettingsActivity;
import com.android.launcher3.tools.ToolService;
import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.BackgroundTask;
import com.ixvonix.lib.BadgeManager;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.EventParams;
import com.ixvonix.lib.IconBadgeHelper;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.SetAsDefaultDialogs;
import com.ixvonix.lib.ToolNotificationManager;
import com.ixvonix.lib.NetworkHelper;
import com.ixvonix.lib.WifiStateReader;
import com.test.launcher.vn.R;

/**
 * Implements FlashListener so the flashlight tile follows flash changes made outside this screen,
 * for example from the tool notification.
 */
public class KikaSettingsActivity extends BaseActivity3 implements ToolNotificationManager.FlashListener {

    /**
     * Package and class of the system data-usage screen; the cellular tile only opens this screen
     * by explicit component and never toggles mobile data itself.
     */
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String DATA_USAGE_ACTIVITY = "com.android.settings.Settings$DataUsageSummaryActivity";
    /**
     * Request code given to the write-settings permission screen; onActivityResult replays
     * pendingAction only for this code.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 101;
    private static final int REQUEST_CODE_SECONDARY = 1001;
    /**
     * With blinkCount starting at 0, the blink runnable pulses at 1 s, 2 s and 3 s after
     * scheduling and stops on its fourth run.
     */
    private static final int MAX_RED_DOT_BLINKS = 3;
    private static final long BLINK_DELAY_MS = 1000L;
    private View systemSettingsItem;
    /**
     * Typed as SettingBottomItem because refreshStates calls setBadgeVisible on it.
     */
    private SettingBottomItem kikaSettingsItem;
    private TextView flashlightView;
    private TextView cellularView;
    private TextView wifiView;
    private TextView ringtonesView;
    private TextView vibrateView;
    private TextView hotspotView;
    private TextView autoRotateView;
    private TextView bluetoothView;
    private TextView gpsView;
    private TextView autoBrightnessView;
    private TextView manualBrightView;
    /**
     * Anchor view for the brightness popup, which is shown centered over it.
     */
    private View rootView;
    /**
     * Non-null only while the popup is showing; the dismiss listener clears it, and
     * showManualBrightness uses it to avoid opening a second popup.
     */
    private PopupWindow brightnessPopup;
    /**
     * Tile action held while the user is on the write-settings permission screen;
     * handlePendingAction clears it whether or not the action ran.
     */
    private PendingAction pendingAction;
    private View defaultContainer;
    private ImageView redDot;
    /**
     * Created when the activity is constructed on the main thread; it is declared before
     * settingsObserver, and field initializers run in order, so the observer receives a non-null
     * handler.
     */
    private Handler handler = new Handler();
    /**
     * Counts runs of the blink runnable over the activity's whole life and is never reset, so only
     * the first resume that shows the prompt actually blinks.
     */
    private int blinkCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and binds all views; onResume and refreshStates use these views
        // without null checks, so this must run first.
        initTracker();
        ToolNotificationManager.getInstance().addFlashListener(this);
    }

    @Override
    public void onFlashStateChanged(boolean enable) {
        if (flashlightView != null) {
            flashlightView.setActivated(enable);
        }
    }

    /**
     * Inflates activity_settings, binds each tile and both bottom items to clickListener, then
     * sets up the optional set-as-default container.
     */
    private void initTracker() {
        setContentView(R.layout.activity_settings);
        rootView = findViewById(R.id.cl_root);
        cellularView = findViewById(R.id.tv_settings_cellular);
        cellularView.setOnClickListener(clickListener);
        wifiView = findViewById(R.id.tv_settings_wifi);
        wifiView.setOnClickListener(clickListener);
        ringtonesView = findViewById(R.id.tv_settings_ringtones);
        ringtonesView.setOnClickListener(clickListener);
        vibrateView = findViewById(R.id.tv_settings_vibrate);
        vibrateView.setOnClickListener(clickListener);
        hotspotView = findViewById(R.id.tv_settings_hotspot);
        hotspotView.setOnClickListener(clickListener);
        autoRotateView = findViewById(R.id.tv_settings_auto_rotate);
        autoRotateView.setOnClickListener(clickListener);
        bluetoothView = findViewById(R.id.tv_settings_bluetooth);
        bluetoothView.setOnClickListener(clickListener);
        gpsView = findViewById(R.id.tv_settings_gps);
        gpsView.setOnClickListener(clickListener);
        autoBrightnessView = findViewById(R.id.tv_settings_auto_brightness);
        autoBrightnessView.setOnClickListener(clickListener);
        manualBrightView = findViewById(R.id.tv_settings_manual_bright);
        manualBrightView.setOnClickListener(clickListener);
        flashlightView = findViewById(R.id.tv_settings_flashlight);
        flashlightView.setOnClickListener(clickListener);
        systemSettingsItem = findViewById(R.id.bottom_item_system_settings);
        systemSettingsItem.setOnClickListener(clickListener);
        kikaSettingsItem = findViewById(R.id.bottom_item_kika_settings);
        kikaSettingsItem.setOnClickListener(clickListener);
        initDefaultContainer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes before registering, because no receiver was listening while paused and state
        // may have changed in the meantime.
        refreshStates();
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Hotspot state changes arrive under this literal action string; wifiReceiver sends them
        // to the hotspot tile.
        wifiFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(wifiReceiver, wifiFilter);
        IntentFilter audioFilter = new IntentFilter();
        audioFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        audioFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
        registerReceiver(ringerReceiver, audioFilter);
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, bluetoothFilter);
        // One observer is registered for three Settings.System keys with notifyForDescendants
        // false; onChange tells the keys apart by URI.
        Uri autoRotateUri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        getContentResolver().registerContentObserver(autoRotateUri, false, settingsObserver);
        Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
        getContentResolver().registerContentObserver(brightnessModeUri, false, settingsObserver);
        Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        getContentResolver().registerContentObserver(brightnessUri, false, settingsObserver);
        // Checked on every resume because the user may have changed the default home app while
        // away from this screen.
        updateDefaultLauncherState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each registration made in onResume is undone here so they don't pile up across resume
        // cycles; the single unregisterContentObserver call removes all three URI registrations.
        unregisterReceiver(wifiReceiver);
        unregisterReceiver(ringerReceiver);
        unregisterReceiver(bluetoothReceiver);
        getContentResolver().unregisterContentObserver(settingsObserver);
        // Dismisses the popup on pause and clears the field so showManualBrightness can open a new
        // one later.
        if (brightnessPopup != null) {
            brightnessPopup.dismiss();
            brightnessPopup = null;
        }
        if (backgroundTask != null) {
            backgroundTask.cancel();
            backgroundTask = null;
        }
    }

    @Override
    @NonNull
    public String getCategory() {
        // Used as the tracking category for every event from this screen and passed to
        // setAsDefault.
        return "KikaSettingsActivity";
    }

    @Override
    @Nullable
    public String getSubPage() {
        return null;
    }

    /**
     * Reads each system state through WifiStateReader into the tile's activated flag; a later
     * click writes the opposite of that flag, so a stale flag would request the wrong value.
     */
    private void refreshStates() {
        cellularView.setActivated(WifiStateReader.isMobileDataEnabled(this));
        wifiView.setActivated(WifiStateReader.isWifiEnabled(this));
        ringtonesView.setActivated(WifiStateReader.isRingerOn(this));
        vibrateView.setActivated(WifiStateReader.isVibrateOn(this));
        hotspotView.setActivated(WifiStateReader.isHotspotEnabled(this));
        autoRotateView.setActivated(WifiStateReader.isAutoRotateEnabled(this));
        bluetoothView.setActivated(WifiStateReader.isBluetoothEnabled(this));
        gpsView.setActivated(WifiStateReader.isGpsEnabled(this));
        refreshBrightnessToggle();
        refreshBrightnessText();
        // Without a flashlight the tile is disabled and its activated state is not touched.
        if (!WifiStateReader.hasFlashlight(this)) {
            flashlightView.setEnabled(false);
        } else {
            flashlightView.setActivated(ToolNotificationManager.getInstance().isFlashOn());
        }
        IconBadgeHelper.BadgeInfo badge = LauncherState.getInstance().getModel().getBadgeData().getComponentBadgeInfo(
                BadgeManager.BadgeTarget.SETTINGS.getComponent());
        // The badge shows only when badge info exists for the settings component and its
        // background type is not NONE; null info means no badge.
        boolean displayBadge = badge == null ? false : badge.getBadgeBackgroundType() != IconBadgeHelper.BadgeBackgroundType.NONE;
        kikaSettingsItem.setBadgeVisible(displayBadge);
    }

    /**
     * Auto and manual brightness exclude each other: when auto is on, the manual tile is disabled
     * and inactive; when auto is off, it is enabled and active.
     */
    private void refreshBrightnessToggle() {
        boolean autoBright = WifiStateReader.isAutoBrightnessEnabled(this);
        autoBrightnessView.setActivated(autoBright);
        manualBrightView.setEnabled(!autoBright);
        manualBrightView.setActivated(!autoBright);
    }

    private void refreshBrightnessText() {
        int progress = WifiStateReader.getScreenBrightness(this);
        // Converts raw brightness to a percent of 255 with integer division: 128 gives 12800/255 =
        // 50, 255 gives 100, and 0 gives 0.
        int percent = progress * 100 / 255;
        String title = String.format(getString(R.string.settings_manual_bright), percent);
        manualBrightView.setText(title);
    }

    /**
     * Requests the opposite of the tile's activated state. Without permission, the permission
     * screen opens and the toggle is remembered for handlePendingAction; the auto-rotate and
     * auto-brightness toggles below follow the same pattern.
     */
    private void toggleHotspot(View view) {
        if (checkWriteSettingsPermission()) {
            WifiStateReader.setHotspotEnabled(this, !view.isActivated());
        } else {
            pendingAction = PendingAction.HOTSPOT;
        }
    }

    private void toggleAutoRotate(View view) {
        if (checkWriteSettingsPermission()) {
            WifiStateReader.setAutoRotateEnabled(this, !view.isActivated());
        } else {
            pendingAction = PendingAction.AUTO_ROTATE;
        }
    }

    private void toggleAutoBrightness(View view) {
        if (checkWriteSettingsPermission()) {
            WifiStateReader.setAutoBrightnessEnabled(this, !view.isActivated());
        } else {
            pendingAction = PendingAction.AUTO_BRIGHTNESS;
        }
    }

    /**
     * Stops a second tap from stacking another popup over one that is still open.
     */
    private void showManualBrightness() {
        if (brightnessPopup != null) {
            return;
        }
        if (checkWriteSettingsPermission()) {
            showBrightnessPopup();
        } else {
            pendingAction = PendingAction.MANUAL_BRIGHTNESS;
        }
    }

    private void showBrightnessPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_set_screen_brightness, null);
        brightnessPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside dismisses the popup, which runs the dismiss listener and clears
        // brightnessPopup.
        brightnessPopup.setOutsideTouchable(true);
        brightnessPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                brightnessPopup = null;
            }
        });
        SeekBar seekBar = contentView.findViewById(R.id.sb_screen_brightness);
        // Starts the slider at the current raw brightness value, the same scale that
        // setScreenBrightness receives when the finger lifts.
        seekBar.setProgress(WifiStateReader.getScreenBrightness(KikaSettingsActivity.this));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Last value seen. It is seeded when a touch starts, so a tap with no drag writes back
            // the unchanged value.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                progress = value;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is written once, when the finger lifts, not on every step. The popup
                // then closes, so each adjustment needs another tap on the tile; the observer
                // updates the percent text.
                WifiStateReader.setScreenBrightness(KikaSettingsActivity.this, progress);
                brightnessPopup.dismiss();
            }
        });
        brightnessPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Returns whether system settings may be written; if not, opens the permission screen.
     */
    @TargetApi(23)
    private boolean checkWriteSettingsPermission() {
        // The package: URI opens the write-settings page for this app only; the platform action
        // requires API 23, hence the annotation.
        if (!NetworkHelper.canWriteSettings(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            PreferenceHelper.startActivityForResultSafely(this, intent, REQUEST_CODE_WRITE_SETTINGS);
            // False tells the caller to record a pending action instead of writing now.
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used; handlePendingAction checks the permission again itself.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            handlePendingAction();
        }
    }

    /**
     * Replays the deferred action only if permission is now granted, using each tile's activated
     * state at return time. For example, a hotspot tile that is still inactive asks to enable the
     * hotspot.
     */
    private void handlePendingAction() {
        if (pendingAction == null) {
            return;
        }
        switch (pendingAction) {
            case HOTSPOT:
                if (NetworkHelper.canWriteSettings(this)) {
                    WifiStateReader.setHotspotEnabled(this, !hotspotView.isActivated());
                }
                break;
            case AUTO_ROTATE:
                if (NetworkHelper.canWriteSettings(this)) {
                    WifiStateReader.setAutoRotateEnabled(this, !autoRotateView.isActivated());
                }
                break;
            case AUTO_BRIGHTNESS:
                if (NetworkHelper.canWriteSettings(this)) {
                    WifiStateReader.setAutoBrightnessEnabled(this, !autoBrightnessView.isActivated());
                }
                break;
            case MANUAL_BRIGHTNESS:
                if (NetworkHelper.canWriteSettings(this)) {
                    showBrightnessPopup();
                }
                break;
        }
        // Cleared on every path so a later permission result cannot replay an old action.
        pendingAction = null;
    }

    /**
     * Sends FLASH_ON or FLASH_OFF to ToolService and flips the tile at once rather than waiting
     * for onFlashStateChanged.
     */
    private void setFlashlight(boolean enabled) {
        Intent flashIntent = new Intent();
        flashIntent.setClass(this, ToolService.class);
        if (enabled) {
            flashIntent.setAction(ToolService.ToolAction.FLASH_ON.name());
            flashlightView.setActivated(true);
        } else {
            flashIntent.setAction(ToolService.ToolAction.FLASH_OFF.name());
            flashlightView.setActivated(false);
        }
        startService(flashIntent);
    }

    /**
     * Both the container and the red dot may be absent from the layout. The dot stays visible
     * until a set-as-default click has stored the preference as true.
     */
    private void initDefaultContainer() {
        defaultContainer = findViewById(R.id.container_set_as_default);
        if (defaultContainer != null) {
            defaultContainer.setOnClickListener(clickListener);
            redDot = findViewById(R.id.red_dot);
            if (redDot != null) {
                final boolean wasSet = PreferenceHelper.getPreferences(this).getBoolean(
                        "pref_kika_setting_set_as_default", false);
                redDot.setVisibility(wasSet ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Compares the default home app with this app's Launcher component. If it is not the default,
     * the container is shown, a "show" event is logged on every resume, and blinks are scheduled.
     */
    private void updateDefaultLauncherState() {
        Context context = getApplicationContext();
        final boolean isDefault = SetAsDefaultDialogs.isComponentDefault(context, new ComponentName(context, Launcher.class));
        if (isDefault) {
            defaultContainer.setVisibility(View.GONE);
        } else {
            defaultContainer.setVisibility(View.VISIBLE);
            LauncherTracker.trackEvent(context, getCategory(), "set_as_default", "show", null);
            scheduleRedDotBlink();
        }
    }

    /**
     * Briefly toggles the pressed state of the set-as-default container a few times to draw attention.
     */
    private void scheduleRedDotBlink() {
        // The runnable reposts itself every BLINK_DELAY_MS and stops early once the container is
        // no longer visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (defaultContainer == null || defaultContainer.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Post-increment compares the old value: runs seeing 0, 1 and 2 pulse; the run
                // seeing 3 stops without reposting.
                if (blinkCount++ >= MAX_RED_DOT_BLINKS) {
                    return;
                }
                // Sets pressed on and then off in the same run, so each run pulses the container's
                // pressed state once.
                defaultContainer.setPressed(true);
                defaultContainer.setPressed(false);
                handler.postDelayed(this, BLINK_DELAY_MS);
            }
        }, BLINK_DELAY_MS);
    }

    private BackgroundTask backgroundTask;
    /**
     * Updates only the tile named by the action and reads the state again through WifiStateReader
     * instead of using intent extras.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                wifiView.setActivated(WifiStateReader.isWifiEnabled(context));
            } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                hotspotView.setActivated(WifiStateReader.isHotspotEnabled(context));
            }
        }
    };
    /**
     * Ringer mode changes update the ringtones tile; vibrate setting changes update the vibrate
     * tile.
     */
    private BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                ringtonesView.setActivated(WifiStateReader.isRingerOn(context));
            } else if (AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(action)) {
                vibrateView.setActivated(WifiStateReader.isVibrateOn(context));
            }
        }
    };
    /**
     * Keeps the Bluetooth tile in step with adapter state changes, including those started from
     * its own tile.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                bluetoothView.setActivated(WifiStateReader.isBluetoothEnabled(context));
            }
        }
    };

    /**
     * Runs on handler, so tile updates happen on the main thread; it routes each URI to the one
     * refresh it affects.
     */
    private ContentObserver settingsObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION).equals(uri)) {
                autoRotateView.setActivated(WifiStateReader.isAutoRotateEnabled(KikaSettingsActivity.this));
            } else if (Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE).equals(uri)) {
                refreshBrightnessToggle();
            } else if (Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS).equals(uri)) {
                refreshBrightnessText();
            }
        }
    };

    /**
     * One value for each tile whose write needs write-settings permission and so may have to wait
     * for the permission screen.
     */
    enum PendingAction {
        HOTSPOT,
        AUTO_ROTATE,
        AUTO_BRIGHTNESS,
        MANUAL_BRIGHTNESS
    }

    /**
     * Shared by every clickable view. Each case sets the "btn" parameter and runs its action; the
     * tracking call after the switch runs for every click, with empty parameters for an unlisted
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BadgeManager badgeManager;
            Intent intent;
            EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
            switch (v.getId()) {
                case R.id.bottom_item_system_settings:
                    params.put("btn", "system_setting");
                    intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    break;
                case R.id.bottom_item_kika_settings:
                    params.put("btn", "launcher_setting");
                    intent = new Intent(KikaSettingsActivity.this, SettingsActivity.class);
                    // NEW_TASK with CLEAR_TASK starts SettingsActivity in a task emptied of its
                    // earlier activities.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    badgeManager = BadgeManager.getInstance();
                    // Clears the settings badge; refreshStates then hides it on the next resume
                    // because the badge data no longer shows it.
                    badgeManager.clearBadge(BadgeManager.BadgeTarget.SETTINGS.getComponent());
                    break;
                case R.id.tv_settings_cellular:
                    params.put("btn", "cellular");
                    // The explicit component may not exist in every system settings app, so a
                    // failed launch is logged to Crashlytics instead of crashing.
                    try {
                        intent = new Intent();
                        intent.setComponent(new ComponentName(SETTINGS_PACKAGE, DATA_USAGE_ACTIVITY));
                        startActivity(intent);
                    } catch (Exception e) {
                        Crashlytics.logException(new Exception("start_activity_fail" + e.toString()));
                    }
                    break;
                case R.id.tv_settings_wifi:
                    params.put("btn", "wifi");
                    // Wi-Fi, vibrate and Bluetooth are written directly; the tile changes when the
                    // matching receiver reports the new state.
                    WifiStateReader.setWifiEnabled(KikaSettingsActivity.this, !v.isActivated());
                    break;
                case R.id.tv_settings_ringtones:
                    params.put("btn", "ringtones");
                    // Changing ringer mode needs notification policy access; without it the user
                    // is sent to that access screen and the ringer is not changed.
                    if (NetworkHelper.hasNotificationPolicyAccess(KikaSettingsActivity.this)) {
                        WifiStateReader.setRingerOn(KikaSettingsActivity.this, !v.isActivated());
                    } else {
                        intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_settings_vibrate:
                    params.put("btn", "vibrate");
                    WifiStateReader.setVibrateOn(KikaSettingsActivity.this, !v.isActivated());
                    break;
                case R.id.tv_settings_hotspot:
                    params.put("btn", "hotspot");
                    toggleHotspot(v);
                    break;
                case R.id.tv_settings_auto_rotate:
                    params.put("btn", "auto_rotate");
                    toggleAutoRotate(v);
                    break;
                case R.id.tv_settings_bluetooth:
                    params.put("btn", "bluetooth");
                    WifiStateReader.setBluetoothEnabled(KikaSettingsActivity.this, !v.isActivated());
                    break;
                case R.id.tv_settings_gps:
                    params.put("btn", "gps");
                    // GPS only opens the location settings screen; its tile is refreshed by
                    // refreshStates on return.
                    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    break;
                case R.id.tv_settings_auto_brightness:
                    params.put("btn", "auto_brightness");
                    toggleAutoBrightness(v);
                    break;
                case R.id.tv_settings_manual_bright:
                    params.put("btn", "bright");
                    showManualBrightness();
                    break;
                case R.id.tv_settings_flashlight:
                    params.put("btn", "flashlight");
                    setFlashlight(!v.isActivated());
                    break;
                case R.id.container_set_as_default:
                    params.put("btn", "set_as_default");
                    // Hides the red dot and stores the preference so initDefaultContainer keeps
                    // the dot hidden on later launches.
                    SetAsDefaultDialogs.setAsDefault(KikaSettingsActivity.this, getCategory());
                    redDot.setVisibility(View.GONE);
                    PreferenceHelper.getPreferences(KikaSettingsActivity.this).edit().
                            putBoolean("pref_kika_setting_set_as_default", true).apply();
                    break;
            }
            LauncherTracker.trackEvent(KikaSettingsActivity.this, getCategory(), "", "click", params);
        }
    };
}
