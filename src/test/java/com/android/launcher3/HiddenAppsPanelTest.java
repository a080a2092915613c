/*
 * Robolectric tests of the hidden-apps panel on a 360x640 dp screen. Each test installs three fake
 * apps, starts the Launcher, hides Clock through the hidden-apps manager and opens the panel with
 * onTwoFingerSwipeUp. The first drags Clock out of the panel over its desktop target and drops it
 * on the workspace, expecting it unhidden. The second uses the panel's add button and chooser
 * dialog to hide two more apps. Touches go straight to the drag layer through touch, and each step
 * is followed by idle before its effect is asserted.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.robolectric.util.ReflectionHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HiddenAppsPanelTest {

    /**
     * Set by each test before touch is used, since touch dispatches to this launcher's drag layer.
     */
    private Launcher launcher;

    @Test
    public void hiddenAppShowsInThePanelAndADragToTheDesktopTargetUnhidesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Installed before the Launcher is built so the first load finds them and Clock can be
        // found on the workspace.
        for (String app : new String[] {"Camera", "Clock", "Maps"}) {
            DeviceApps.install(context, "com.example." + app.toLowerCase(), app);
        }
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        // The label view's tag is the ShortcutInfo that addHiddenApp takes; findText returns the
        // first TextView showing "Clock".
        ShortcutInfo clock = (ShortcutInfo) HomeScreenTest.findText(launcher.getWorkspace(), "Clock").getTag();
        launcher.getHiddenAppsManager().addHiddenApp(clock, null);
        idle();
        assertNull(HomeScreenTest.findText(launcher.getWorkspace(), "Clock"));

        // Icons of the panel are dragged only in touch mode, as after a finger's touch.
        ReflectionHelpers.callInstanceMethod(launcher.getWindow().getDecorView().getViewRootImpl(),
                "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Opens the panel directly; the gesture itself is covered in HomeScreenTest.
        launcher.onTwoFingerSwipeUp();
        idle();
        View panel = launcher.findViewById(R.id.hidden_apps_container);
        View hidden = HomeScreenTest.findText(panel, "Clock");
        assertNotNull(hidden);

        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(hidden, r);
        // The down at the icon's centre, in drag-layer coordinates, gives the long click a touch
        // point to start the drag from.
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        hidden.performLongClick();
        idle();
        // The finger then moves to the centre of the panel's desktop target, looked up inside the
        // panel view.
        launcher.getDragLayer().getDescendantRectRelativeToSelf(panel.findViewById(R.id.desktop_target_text), r);
        touch(MotionEvent.ACTION_MOVE, r.centerX(), r.centerY());
        // Held over the desktop target, the panel closes and the workspace is under the finger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second of main-looper time lets the hover delay run out, after which the panel is
        // GONE.
        assertEquals(View.GONE, panel.getVisibility());
        CellLayout page = launcher.getWorkspace().getPageAt(0);
        // Aims 10 px into the cell at column 2, row 3; division comes first, so a 360 px page with
        // 4 columns gives 90 px cells and x = 90*2+10 = 190.
        int x = page.getWidth() / page.getCountX() * 2 + 10;
        int y = page.getHeight() / page.getCountY() * 3 + 10;
        // A move at the target cell before the lift, so the drop lands where the finger is.
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();

        assertNotNull(HomeScreenTest.findText(launcher.getWorkspace(), "Clock"));
        // The hidden-apps model is empty again, so the drop unhid the app.
        assertEquals(0, launcher.getHiddenAppsManager().getAppsModel().size());
    }

    @Test
    public void appsPickedInTheChooserAreHiddenBesideTheOnesAlreadyHidden() {
        Context context = RuntimeEnvironment.getApplication();
        for (String app : new String[] {"Camera", "Clock", "Maps"}) {
            DeviceApps.install(context, "com.example." + app.toLowerCase(), app);
        }
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        launcher.getHiddenAppsManager().addHiddenApp(
                (ShortcutInfo) HomeScreenTest.findText(launcher.getWorkspace(), "Clock").getTag(), null);
        idle();
        launcher.onTwoFingerSwipeUp();
        idle();

        // The add button opens a chooser dialog; getLatestDialog returns the one just shown.
        launcher.findViewById(R.id.add_apps_btn).performClick();
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Each label is clicked once to pick it; Clock is left alone as it is already hidden.
        for (String app : new String[] {"Camera", "Maps"}) {
            HomeScreenTest.findText(chooser.getWindow().getDecorView(), app).performClick();
        }
        chooser.findViewById(R.id.confirm_btn).performClick();
        idle();

        // Three is Clock, hidden earlier, plus the two picked: the picks are added beside it, not
        // in its place.
        assertEquals(3, launcher.getHiddenAppsManager().getAppsModel().size());
        for (String app : new String[] {"Camera", "Clock", "Maps"}) {
            assertNull(HomeScreenTest.findText(launcher.getWorkspace(), app));
        }
    }

    private void touch(int action, int x, int y) {
        // Down time and event time are both now and meta state is 0; the event goes to the drag
        // layer directly, not through the window.
        long t = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Runs worker then main looper twice, since work on either may post to the other and one pass
     * of each can leave tasks queued; each main pass moves the clock a second so delayed posts
     * fire too.
     */
    private static void idle() {
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
