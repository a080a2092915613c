/*
 * Checks that the uninstall and battery receivers show a guide window only when the registered
 * criterion allows it and the intent fits, and that the window's buttons reach the registered
 * callback. Each test registers a criterion that reads the allowed field and a callback that
 * records events in order. It then inspects the views added to the simulated window manager.
 */
package com.obtetix.lib.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;

import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.receiver.CWBatteryStatusReceiver;
import com.obtetix.lib.cw.receiver.CWPackageInstallReceiver;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide windows show when their criteria allow it, and hand their buttons to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events in the order the callback saw them, compared as a string such as [click tryBtn,
     * dismiss].
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The criterion reads this every time it is asked, so flipping it mid-test changes what the
     * next receiver call does.
     */
    private boolean allowed;

    @Test
    public void uninstallWindowShowsOnlyWhenAllowedAndHandsOnItsButton() {
        register(CWGuideWindowManager.TYPE_UNINSTALL_APP);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps"));

        // While allowed is false, a plain removal shows nothing.
        new CWPackageInstallReceiver().onReceive(app, removed);
        assertTrue(windows().isEmpty());

        allowed = true;
        // A removal flagged as replacing shows nothing even when allowed; only the plain removal
        // on the next line does.
        new CWPackageInstallReceiver().onReceive(app, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        assertTrue(windows().isEmpty());
        new CWPackageInstallReceiver().onReceive(app, removed);
        assertEquals(1, windows().size());

        // The try button reports its click first, then dismisses and removes the window.
        windows().get(0).findViewById(R.id.tryBtn).performClick();
        assertTrue(windows().isEmpty());
        assertEquals("[click tryBtn, dismiss]", events.toString());
    }

    @Test
    public void batteryWindowShowsAtTheLowBatteryLevelWhenNotCharging() {
        register(CWGuideWindowManager.TYPE_BATTERY_LOW);
        allowed = true;
        // With scale 100 the level is a percentage: 31 unplugged and 30 on AC both show nothing,
        // while 30 unplugged shows the window.
        new CWBatteryStatusReceiver().onReceive(app, battery(31, 0));
        new CWBatteryStatusReceiver().onReceive(app, battery(30, BatteryManager.BATTERY_PLUGGED_AC));
        assertTrue(windows().isEmpty());
        new CWBatteryStatusReceiver().onReceive(app, battery(30, 0));
        assertEquals(1, windows().size());

        // The close icon dismisses without any click event.
        windows().get(0).findViewById(R.id.closeIV).performClick();
        assertEquals("[dismiss]", events.toString());
    }

    /**
     * The criterion and the callback go to the manager singleton for the one window type under
     * test.
     */
    private void register(int type) {
        CWGuideWindowManager.getInstance().setCWGuideWindowCriteria(new CWGuideWindowManager.CWGuideWindowShowCriteria() {
            @Override
            public boolean showCWGuideWindow() {
                return allowed;
            }
        }, type);
        CWGuideWindowManager.getInstance().registerCWGuideWindowCallback(new CWGuideWindowManager.CWGuideWindowCallback() {
            @Override
            public void onWindowDismiss() {
                events.add("dismiss");
            }

            @Override
            public void onButtonClick(View view) {
                events.add("click " + view.getResources().getResourceEntryName(view.getId()));
            }
        }, type);
    }

    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    /**
     * Views currently added through the window manager; a dismissed window is no longer among
     * them.
     */
    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }
}
