/*
 * Toggles Wi-Fi and the camera flashlight for started intents whose action is a ToolAction name.
 * It updates the shared ToolNotificationManager state and logs a tracker event for
 * notification-originated actions. On API 23 and later the torch goes through CameraManager. Older
 * releases open and hold a legacy Camera with a running preview until the flash is turned off or
 * the service is destroyed.
 */
package com.android.launcher3.tools;

import android.app.Service;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.WifiStateReader;
import com.ixvonix.lib.ToolNotificationManager;

import java.io.IOException;

public class ToolService extends Service {
    private static final String cameraId = "0";
    private CameraManager cameraManager;
    /**
     * Changed only after a torch call succeeds, so a failed attempt leaves the previous value in
     * place.
     */
    private boolean flashlightOn = false;
    private Camera camera = null;

    /**
     * Constant names double as intent action strings compared with name(), so renaming one changes
     * what senders must put in the intent.
     */
    public enum ToolAction {
        WIFI_ON,
        WIFI_OFF,
        FLASH_ON,
        FLASH_OFF,
        NOTIFICATION_WIFI_ON,
        NOTIFICATION_WIFI_OFF,
        NOTIFICATION_FLASH_ON,
        NOTIFICATION_FLASH_OFF
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Fetched on every start. Below API 23 it stays null, and every use sits behind the same
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = getSystemService(CameraManager.class);
        }

        if (intent != null) {
            String action = intent.getAction();
            if (ToolAction.FLASH_OFF.name().equals(action) || ToolAction.NOTIFICATION_FLASH_OFF.name().equals(action)) {
                turnFlashOff();
                ToolNotificationManager.getInstance().setFlashOn(false);
            } else if (ToolAction.FLASH_ON.name().equals(action) || ToolAction.NOTIFICATION_FLASH_ON.name().equals(action)) {
                turnFlashOn();
                // Passes the recorded state rather than true, so a failed attempt does not mark
                // the notification as on unless the torch was already on.
                ToolNotificationManager.getInstance().setFlashOn(flashlightOn);
            } else if (ToolAction.WIFI_OFF.name().equals(action) || ToolAction.NOTIFICATION_WIFI_OFF.name().equals(action)) {
                turnWifiOff();
                ToolNotificationManager.getInstance().setWifiEnabled(false);
            } else if (ToolAction.WIFI_ON.name().equals(action) || ToolAction.NOTIFICATION_WIFI_ON.name().equals(action)) {
                turnWifiOn();
                ToolNotificationManager.getInstance().setWifiEnabled(true);
            }

            // Runs for every non-null intent. Plain and NOTIFICATION_ actions toggle the same way,
            // but only the latter produce an event.
            reportNotificationEvent(action);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Null or empty actions, plain actions and unknown strings log nothing. For example,
     * NOTIFICATION_WIFI_OFF logs category tool_notification, action wifi_off, label click.
     */
    private void reportNotificationEvent(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (ToolAction.NOTIFICATION_FLASH_ON.name().equals(action)) {
            LauncherTracker.trackEvent(this, "tool_notification", "flashlight_on", "click", null);
        } else if (ToolAction.NOTIFICATION_FLASH_OFF.name().equals(action)) {
            LauncherTracker.trackEvent(this, "tool_notification", "flashlight_off", "click", null);
        } else if (ToolAction.NOTIFICATION_WIFI_ON.name().equals(action)) {
            LauncherTracker.trackEvent(this, "tool_notification", "wifi_on", "click", null);
        } else if (ToolAction.NOTIFICATION_WIFI_OFF.name().equals(action)) {
            LauncherTracker.trackEvent(this, "tool_notification", "wifi_off", "click", null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (camera != null) {
            camera.release();
        }
        cameraManager = null;
    }

    private void turnWifiOff() {
        WifiStateReader.setWifiEnabled(LauncherApplication.getInstance(), false);
    }

    private void turnWifiOn() {
        WifiStateReader.setWifiEnabled(LauncherApplication.getInstance(), true);
    }

    private void turnFlashOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Failures such as an unknown camera id or an unavailable camera are logged and
                // leave flashlightOn unchanged.
                cameraManager.setTorchMode(cameraId, false);
                flashlightOn = false;
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            try {
                // Does nothing unless this service opened the camera. The flash goes off before
                // the preview stops, and the camera is then released and cleared so the next
                // turnFlashOn opens it afresh.
                if (camera != null) {
                    Camera.Parameters parameters = this.camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    this.camera.setParameters(parameters);

                    this.camera.stopPreview();
                    this.camera.release();
                    this.camera = null;
                    flashlightOn = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    private void turnFlashOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode(cameraId, true);
                flashlightOn = true;
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            try {
                FeatureInfo[] list = this.getPackageManager().getSystemAvailableFeatures();
                // Without FEATURE_CAMERA_FLASH in the system feature list, nothing is opened and
                // flashlightOn keeps its value.
                for (FeatureInfo f : list) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        // Reuses a camera already held from an earlier call, since opening it a
                        // second time would fail.
                        if (this.camera == null) {
                            this.camera = Camera.open();
                        }
                        Camera.Parameters parameters = this.camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        this.camera.setParameters(parameters);
                        try {
                            // The legacy torch is lit through a running preview, which needs a
                            // target. An off-screen SurfaceTexture serves as that target without
                            // any view.
                            this.camera.setPreviewTexture(new SurfaceTexture(0));
                        } catch (IOException e) {
                        }
                        this.camera.startPreview();
                        flashlightOn = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }
}
