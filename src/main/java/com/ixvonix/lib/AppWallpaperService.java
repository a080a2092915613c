/*
 * Supplies a live wallpaper engine that builds a DisplacementWallpaperRenderer when the engine is
 * created and passes the engine's lifecycle, offset and touch callbacks on to it. Each overridden
 * hook first lets the base engine update the GL surface, then reaches the renderer if one exists.
 * The renderer is always built in onCreate, but it is attached to the GL view only when the device
 * reports OpenGL ES 2.0 or later. Without ES 2.0 the base engine never marks a renderer as set, so
 * it also skips the pause and resume hooks.
 */
package com.ixvonix.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public abstract class AppWallpaperService extends GLWallpaperService {

    public AppWallpaperService() {
        super();
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new AppWallpaperEngine();
    }

    /**
     * The renderer field is null until onCreate runs, so each forwarding method checks for null
     * and drops callbacks that arrive earlier.
     */
    public class AppWallpaperEngine extends GLEngine {

        AppWallpaperEngine() {
            super();
        }

        @Override
        public void onGlDestroy() {
            // The base onDestroy has already detached the GL view when this hook runs, so renderer
            // cleanup comes after the view is told to stop.
            if (renderer != null) {
                renderer.destroy();
            }
            super.onGlDestroy();
        }

        @Override
        public void onOffsetChanged(float xOffset, float yOffset, float xOffsetStep,
                                    float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
            if (renderer != null) {
                renderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep,
                        yOffsetStep, xPixelOffset, yPixelOffset);
            }
        }

        @Override
        public void onTouch(MotionEvent motionevent) {
            super.onTouch(motionevent);
            if (renderer != null) {
                renderer.handleTouch(motionevent);
            }
        }

        @Override
        public void onGlResume() {
            super.onGlResume();
            if (renderer != null) {
                // context is the service instance stored by the GL surface constructor during the
                // base onCreate, so it is set by the time the wallpaper becomes visible.
                renderer.onResume(this.context);
            }
        }

        @Override
        public void onGlPause() {
            super.onGlPause();
            if (renderer != null) {
                // Sensor listeners are released while the wallpaper is hidden.
                renderer.unregisterSensors();
            }
        }

        DisplacementWallpaperRenderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            ActivityManager activitymanager = (ActivityManager) getSystemService(
                    Context.ACTIVITY_SERVICE);
            ConfigurationInfo configurationinfo = activitymanager
                    .getDeviceConfigurationInfo();
            // 0x20000 is OpenGL ES 2.0
            boolean supportsEs2 = configurationinfo.reqGlEsVersion >= 131072;
            // TextUtils.isEmpty covers null as well as "", so either selects the default shared
            // preferences; any other name opens that named file with mode 0.
            String prefsName = PreferencesNameProvider.getName();
            SharedPreferences prefs = TextUtils.isEmpty(prefsName)
                    ? PreferenceManager.getDefaultSharedPreferences(context)
                    : context.getSharedPreferences(prefsName, 0);
            // context is only assigned inside super.onCreate, so that call must come first or this
            // line would dereference null.
            SensorManager sensormanager = (SensorManager) context.getSystemService("sensor");
            renderer = new DisplacementWallpaperRenderer(context.getResources(), sensormanager, prefs, this, false);
            // GLSurfaceView requires the client version to be set before setRenderer, which is why
            // setGlVersion comes first in this block.
            if (supportsEs2) {
                setGlVersion(2);
                setPreserveContext(true);
                setRenderer(renderer);
            }
        }
    }
}
