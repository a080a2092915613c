package com.android.launcher3;

import android.app.Activity;
import android.os.Bundle;

/**
 * The entry of the app's icon: opens the home screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(Launcher.getLaunchIntent(this, Launcher.LaunchSource.SPLASH));
        finish();
    }
}
