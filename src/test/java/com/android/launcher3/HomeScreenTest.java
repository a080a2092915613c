/*
 * Robolectric tests of the home screen on a 360x640 dp screen: dragging icons to cells and onto
 * drop targets, the long-press menu, hiding and unhiding apps, package add and remove broadcasts,
 * the two-finger swipe, and import of a previous launcher's desktop. setUp installs three fake
 * apps before each test and start builds the Launcher afterwards, so its first load sees them; the
 * import test registers its provider before start for the same reason. Gestures are raw
 * MotionEvents sent to the drag layer by touch, and idle drains the worker and main loopers after
 * each step. findText is public and static so HiddenAppsPanelTest reuses it to find views by
 * label.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.ItemInfo;
import com.ixvonix.lib.LauncherDbHelper;
import com.ixvonix.lib.ShortcutInfo;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.Before;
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
public class HomeScreenTest {

    private Context context;
    /**
     * Replaced by start and, in the hidden-app test, by a second build that acts as a restart; the
     * helpers always use the current one.
     */
    private Launcher launcher;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        for (String app : new String[] {"Camera", "Clock", "Maps"}) {
            DeviceApps.install(context, "com.example." + app.toLowerCase(), app);
        }
    }

    private void start() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
    }

    /**
     * Two rounds of worker then main looper, each main round moving the clock one second, so work
     * handed between the two threads runs out.
     */
    private static void idle() {
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void draggedIconKeepsItsNewCellAfterRestart() {
        start();
        View clock = findText(launcher.getWorkspace(), "Clock");
        CellLayout page = launcher.getWorkspace().getPageAt(0);
        // Integer cell size of the page, e.g. 320 px over 4 columns gives 80 px.
        int cellWidth = page.getWidth() / page.getCountX();
        int cellHeight = page.getHeight() / page.getCountY();
        Rect r = new Rect();
        // Page bounds in drag-layer coordinates, because touches are sent to the drag layer.
        launcher.getDragLayer().getDescendantRectRelativeToSelf(page, r);

        int bottomRow = page.getCountY() - 1;

        // Aims at the centre of column 1 in the bottom row: x = left + 1.5 cell widths, y = top +
        // (bottomRow + 0.5) cell heights; with 80 px cells and bottomRow 4 that is left+120 and
        // top+360.
        drag(clock, r.left + (int) (cellWidth * 1.5), r.top + (int) (cellHeight * (bottomRow + 0.5)));

        ShortcutInfo info = (ShortcutInfo) clock.getTag();
        assertEquals(1, info.cellX);
        assertEquals(bottomRow, info.cellY);
        // Visible again and no popup, so the gesture ended as a drop and not as a long-press menu.
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertNull(launcher.findViewById(R.id.icon_popup));
        // The bottom row stays clear of the search bar: its label shows and a tap on its middle starts it
        Rect icon = new Rect();
        Rect bar = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(clock, icon);
        launcher.getDragLayer().getDescendantRectRelativeToSelf(launcher.findViewById(R.id.search_bar), bar);
        // icon.bottom <= bar.top means the whole icon rect sits above the search bar.
        assertTrue(icon.bottom <= bar.top);
        touch(MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY());
        touch(MotionEvent.ACTION_UP, icon.centerX(), icon.centerY());
        idle();
        // The tap at the icon's centre must have launched the clock package.
        assertEquals("com.example.clock", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        ItemInfo stored = null;
        // Reads the stored rows back through LauncherDbHelper rather than the in-memory info, so
        // the move must have been written out; the last row titled Clock wins, and none at all
        // fails with a NullPointerException.
        for (ItemInfo item : new LauncherDbHelper(context).loadItems()) {
            if ("Clock".contentEquals(item.title)) {
                stored = item;
            }
        }
        assertEquals(1, stored.cellX);
        assertEquals(bottomRow, stored.cellY);
    }

    @Test
    public void dropOnInfoTargetOpensAppDetailsAndOnUninstallTargetAsksToUninstall() {
        start();
        View camera = findText(launcher.getWorkspace(), "Camera");
        // dragOnto long-presses the icon and lifts over the centre of the target's text view.
        dragOnto(camera, launcher.findViewById(R.id.info_target_text));
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data is a package URI, whose scheme-specific part is the bare package name.
        assertEquals("com.example.camera", details.getData().getSchemeSpecificPart());
        assertEquals(View.VISIBLE, camera.getVisibility());

        // The same icon is dragged again, which works because the info drop left it on the
        // workspace.
        dragOnto(camera, launcher.findViewById(R.id.uninstall_target_text));
        Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("com.example.camera", uninstall.getData().getSchemeSpecificPart());
    }

    @Test
    public void longPressMenuOpensAppInfoAndHidesTheApp() {
        start();
        View camera = findText(launcher.getWorkspace(), "Camera");
        longPress(camera);
        // The lift ends the drag: the icon is back and its menu takes a tap.
        assertEquals(View.VISIBLE, camera.getVisibility());
        // Menu entries are found by their label strings inside the icon_popup view.
        tap(findText(launcher.findViewById(R.id.icon_popup), launcher.getString(R.string.app_info_drop_target_label)));
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("com.example.camera", details.getData().getSchemeSpecificPart());

        longPress(camera);
        tap(findText(launcher.findViewById(R.id.icon_popup), launcher.getString(R.string.hide_apps_drop_target_label)));
        // The popup closes on the tap, and hiding waits for the confirm button of a dialog.
        assertNull(launcher.findViewById(R.id.icon_popup));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertNull(findText(launcher.getWorkspace(), "Camera"));
        assertEquals(1, launcher.getHiddenAppsManager().getAppsModel().size());
    }

    @Test
    public void systemAppsOfferNoUninstall() {
        start();
        View camera = findText(launcher.getWorkspace(), "Camera");
        // As the package manager reports a system app.
        ((ShortcutInfo) camera.getTag()).flags = 0;
        // The target is checked mid-drag, after the long click and before the lift, while drop
        // targets are laid out.
        UninstallDropTarget uninstall = (UninstallDropTarget) launcher.findViewById(R.id.uninstall_target_text);
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(camera, r);
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        camera.performLongClick();
        assertEquals(View.GONE, uninstall.getVisibility());
        assertEquals(false, uninstall.isDropEnabled());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        // Lifting in place starts no activity, so no uninstall request was sent.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void hiddenAppLeavesTheWorkspaceAndReturnsWhenShown() {
        start();
        ShortcutInfo clock = (ShortcutInfo) findText(launcher.getWorkspace(), "Clock").getTag();
        launcher.getHiddenAppsManager().addHiddenApp(clock, null);
        idle();
        assertNull(findText(launcher.getWorkspace(), "Clock"));

        // Still hidden after a restart of the home screen.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        assertNull(findText(launcher.getWorkspace(), "Clock"));
        // A fresh Launcher still counts one hidden app, so the hidden set outlives the restart.
        assertEquals(1, launcher.getHiddenAppsManager().getAppsModel().size());

        // The new Launcher is given the ShortcutInfo taken from the first one.
        AppChooserListener.unhideApp(launcher, clock);
        idle();
        assertNotNull(findText(launcher.getWorkspace(), "Clock"));
        assertEquals(0, launcher.getHiddenAppsManager().getAppsModel().size());
    }

    @Test
    public void installedAppAppearsAndRemovedAppGoes() {
        start();
        DeviceApps.install(context, "com.example.notes", "Notes");
        // The package is registered before the broadcast, so it is already there when the Launcher
        // reacts.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.fromParts("package", "com.example.notes", null)));
        idle();
        assertNotNull(findText(launcher.getWorkspace(), "Notes"));

        DeviceApps.uninstall(context, "com.example.notes");
        // Same order for removal: uninstall first, then broadcast.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.example.notes", null)));
        idle();
        assertNull(findText(launcher.getWorkspace(), "Notes"));
    }

    @Test
    public void twoFingerSwipeUpOpensHiddenAppsAndBackClosesThem() {
        start();
        View root = launcher.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer id 1 marks the second finger.
        props[1].id = 1;
        // top is 80% of the root height and bottom 20%, so on a 640 px root y runs 512, 320, 128:
        // an upward swipe.
        float top = root.getHeight() * 0.8f;
        float bottom = root.getHeight() * 0.2f;
        // The first finger goes down alone at x 100 before the second joins.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, top, 0));
        // ACTION_POINTER_DOWN with index 1 shifted into the action's pointer-index bits marks the
        // second finger going down.
        launcher.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), top, props));
        // Two moves, half way and then to the end, so the swipe arrives as a gradual upward drag.
        launcher.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, (top + bottom) / 2, props));
        launcher.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, bottom, props));
        assertEquals(true, launcher.isHiddenAppsOpen());

        launcher.onBackPressed();
        assertEquals(false, launcher.isHiddenAppsOpen());
    }

    /**
     * Both fingers share y, at x 100 and 200; down time is t, event time t+10, and the trailing
     * arguments are meta state 0, button state 0, precisions 1 and 1, device 0, edge flags 0,
     * source 0 and flags 0.
     */
    private static MotionEvent twoFingers(long t, int action, float y, MotionEvent.PointerProperties[] props) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[0].y = y;
        coords[1].x = 200;
        coords[1].y = y;
        return MotionEvent.obtain(t, t + 10, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void firstStartTakesThePreviousLauncherDesktop() {
        // The provider is registered with the package manager and with Robolectric before start,
        // so the first start finds a previous launcher to import from.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.launcher.settings";
        provider.packageName = "com.google.android.launcher";
        provider.name = PreviousLauncherProvider.class.getName();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.setupContentProvider(PreviousLauncherProvider.class, provider.authority);
        start();

        ShortcutInfo maps = (ShortcutInfo) findText(launcher.getWorkspace(), "Maps").getTag();
        // Maps lands at cell (2, 3), the values in the provider's first row.
        assertEquals(2, maps.cellX);
        assertEquals(3, maps.cellY);
        // Camera's row does not put Camera on the workspace.
        assertNull(findText(launcher.getWorkspace(), "Camera"));
    }

    /** The desktop of the launcher used before: Maps on the desktop, Camera in the hotseat. */
    public static class PreviousLauncherProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns the same two rows whatever the uri, projection, selection or
            // sort.
            MatrixCursor c = new MatrixCursor(new String[] {"itemType", "container", "screen", "cellX", "cellY", "intent"});
            c.addRow(new Object[] {0, -100, 0, 2, 3, launchUri("maps")});
            c.addRow(new Object[] {0, -101, 1, 1, 0, launchUri("camera")});
            return c;
        }

        /**
         * Builds the intent URI string of a launcher main activity in com.example.<app>, the form
         * stored in the intent column.
         */
        private static String launchUri(String app) {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName("com.example." + app, "com.example." + app + ".MainActivity"))
                    .toUri(0);
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful create; the remaining overrides only satisfy
            // ContentProvider.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Presses the view, long-presses it and moves the finger to (x, y) of the drag layer, then lifts it. */
    private void drag(View view, int x, int y) {
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(view, r);
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        view.performLongClick();
        // Idling after the long click lets the drag start before the finger moves.
        idle();
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Down, long click and up at one spot: the drag starts and ends in place, leaving the icon's
     * menu open.
     */
    private void longPress(View view) {
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(view, r);
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        view.performLongClick();
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        idle();
    }

    private void tap(View view) {
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(view, r);
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        idle();
    }

    /**
     * Like drag, but the end point is the centre of the target view.
     */
    private void dragOnto(View view, View target) {
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(view, r);
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        view.performLongClick();
        idle();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(target, r);
        touch(MotionEvent.ACTION_MOVE, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        idle();
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the string; contentEquals also matches styled text, and null means none
     * was found.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
