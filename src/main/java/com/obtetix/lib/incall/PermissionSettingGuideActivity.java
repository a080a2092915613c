/*
 * Starts with a guide type and shows the matching fragment in its container; the type crosses the
 * intent as the enum constant's name.
 */
package com.obtetix.lib.incall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ixvonix.lib.PermissionCallGuideFragment;
import com.ixvonix.lib.PermissionSettingsFragment;
import com.test.launcher.vn.R;

/**
 * Guides the user through the special permissions of the call screen: GUIDE_NOTI shows the call
 * guide (its button asks for the next missing one), GUIDE_SETTING the list of overlay and
 * notification access with a button for each.
 */
public class PermissionSettingGuideActivity extends AppCompatActivity {
    private static final String EXTRA_GUIDE_TYPE = "guide_type";

    public enum GuideType {
        GUIDE_NOTI,
        GUIDE_SETTING
    }

    public static void start(Context context, GuideType type) {
        Intent intent = new Intent(context, PermissionSettingGuideActivity.class);
        // Sent as a string name rather than the enum itself, and compared by name in onCreate.
        intent.putExtra(EXTRA_GUIDE_TYPE, type.name());
        // A context that is not an Activity has no task to start into, so the new page needs its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the call screen's layout, whose incall_container holds the fragment.
        setContentView(R.layout.activity_incall_main);
        if (savedInstanceState == null) {
            // Only GUIDE_SETTING picks the settings list; GUIDE_NOTI, a missing extra or any other
            // text gives the call guide.
            Fragment fragment = GuideType.GUIDE_SETTING.name().equals(getIntent().getStringExtra(EXTRA_GUIDE_TYPE))
                    ? new PermissionSettingsFragment() : new PermissionCallGuideFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.incall_container, fragment).commit();
        }
    }
}
