/*
 * Chooses where the launcher icon leads: the home screen once LauncherPrefs marks the landing
 * complete, otherwise the landing. It then closes itself.
 */
package com.android.launcher3;

import android.app.Activity;
import android.os.Bundle;

import com.android.launcher3.landing.activity.LandingActivity;
import com.ixvonix.lib.LauncherPrefs;

/**
 * The entry of the app's icon: opens the home screen, or the first-run landing before it.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first run goes through the landing, which ends at the home screen
        startActivity(LauncherPrefs.getInstance().isLandingComplete()
                ? Launcher.getLaunchIntent(this, Launcher.LaunchSource.SPLASH)
                : LandingActivity.createIntent(this));
        // Finishing right after the start means back never returns to this empty screen.
        finish();
    }
}
