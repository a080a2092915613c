package com.ixvonix.lib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.android.launcher3.Launcher;

/**
 * Flips the memory-usage debug flag and closes at once; there is no UI to show.
 */
public class LauncherDiamondToggleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the current sp value
        SharedPreferences sp = PreferenceHelper.getPreferences(this);
        // A missing key reads as true, so the first launch stores false; each launch after that
        // flips the stored flag.
        boolean show = !sp.getBoolean("debug.show_mem", true);
        sp.edit().putBoolean("debug.show_mem", show).apply();
        // let Launcher view react the sp's value if launcher is running
        Launcher launcher = (Launcher) LauncherState.getInstance().getModel().getCallbacks();
        // Callbacks are null when no launcher is attached; the flag is still saved.
        if (launcher != null && launcher.memUsageView != null) {
            launcher.memUsageView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        // finish this activity immediately
        finish();
    }
}
