/*
 * Puts either the permission tip or the theme grid in one container, and swaps the tip for the
 * grid when the tip reports confirmation.
 */
package com.obtetix.lib.incall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixvonix.lib.HomeFragment;
import com.ixvonix.lib.PermissionUtils2;
import com.ixvonix.lib.SystemTipFragment;
import com.test.launcher.vn.R;

/**
 * The call theme screen: HomeFragment's theme grid, after the tip that asks for the phone
 * permissions while any is missing.
 */
public class InCallMainActivity extends AppCompatActivity implements SystemTipFragment.SystemTipListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incall_main);
        // Runs only on first creation; after recreation the fragment manager restores whichever
        // fragment was shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.incall_container,
                    PermissionUtils2.hasMissingPermissions(this) ? new SystemTipFragment() : new HomeFragment()).commit();
        }
    }

    @Override
    public void onTipConfirmed(SystemTipFragment fragment) {
        // Permissions are not checked again here; confirming the tip is enough to show the grid.
        getSupportFragmentManager().beginTransaction().replace(R.id.incall_container, new HomeFragment()).commit();
    }
}
