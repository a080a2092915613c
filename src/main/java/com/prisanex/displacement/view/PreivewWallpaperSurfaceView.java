package com.prisanex.displacement.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixvonix.lib.DisplacementWallpaperRenderer;
import com.ixvonix.lib.LoadListener;
import com.ixvonix.lib.PreferencesNameProvider;

/**
 * A GL preview that owns a DisplacementWallpaperRenderer and forwards lifecycle, touch and
 * listener calls to it.
 */
public class PreivewWallpaperSurfaceView extends GLSurfaceView {

    private final DisplacementWallpaperRenderer renderer;

    public PreivewWallpaperSurfaceView(Context context) {
        this(context, null);
    }

    public PreivewWallpaperSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreivewWallpaperSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed on because GLSurfaceView only accepts a context and
        // attributes.
        super(context, attrs);
        // This must precede setRenderer; GLSurfaceView rejects it once a renderer is set.
        setEGLContextClientVersion(2);
        // Asks GL to keep its context while paused, which avoids reloading resources where the
        // device allows it.
        setPreserveEGLContextOnPause(true);
        String name = PreferencesNameProvider.getName();
        SharedPreferences preferences;
        // A null or empty name falls back to the default shared preferences.
        if (TextUtils.isEmpty(name)) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        renderer = new DisplacementWallpaperRenderer(context.getResources(), manager,
                preferences, null, true);
        // setRenderer may be called only once per view and starts the GL thread.
        setRenderer(renderer);
    }

    public void releaseRenderer() {
        if (renderer != null) {
            renderer.unregisterSensors();
        }
    }

    public void handleTouch(MotionEvent event) {
        renderer.handleTouch(event);
    }

    public void applyTheme() {
        if (renderer != null) {
            renderer.onResume(getContext());
        }
    }

    public void resetRenderer() {
        if (renderer != null) {
            renderer.releaseResources();
        }
    }

    public void setOnThemeLoadedListener(LoadListener listener) {
        if (renderer != null) {
            renderer.setLoadListener(listener);
        }
    }
}
