/*
 * Robolectric tests for folders made and changed by real drags on the drag layer. They cover
 * merging two apps into a folder that survives a restart, a full folder refusing one more app, an
 * uninstalled app leaving its folder, and the drop target bars shown while dragging inside an open
 * folder. setUp installs eleven apps; each test calls start() to build the launcher, and calling
 * it a second time builds a new activity from what was stored. dragOnto sends DOWN at the source's
 * centre, starts the drag with a long click, then sends MOVE and UP at the target's centre, all
 * relative to the drag layer. storedFolder reads items straight from LauncherDbHelper to check
 * what was saved.
 */
package com.android.launcher3.folder;

import static com.android.launcher3.HomeScreenTest.findText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.FolderInfo;
import com.ixvonix.lib.PreferenceHelper;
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
public class FolderTest {

    private static final String[] APPS = {"Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot",
            "Golf", "Hotel", "India", "Juliet", "Kilo"};

    private Context context;
    private Launcher launcher;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // No category folders (AppCategoryManager) besides the ones these tests make
        PreferenceHelper.getPreferences(context).edit().putBoolean("folder_created", true).commit();
        for (String app : APPS) {
            DeviceApps.install(context, "com.example." + app.toLowerCase(), app);
        }
    }

    /**
     * Each call builds and resumes a new Launcher and then idles. The first test uses a second
     * call as its restart.
     */
    private void start() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
    }

    @Test
    public void droppingAnAppOnAnotherMakesAFolderThatHoldsBothAfterRestart() {
        start();
        // On the top row, under where the workspace's drop target bar shows while dragging.
        View bravo = findText(launcher.getWorkspace(), "Bravo");
        // Bravo is on row 0, and the new folder must take Bravo's cell, the drop target's cell,
        // rather than Echo's.
        int cellX = ((ItemInfo) bravo.getTag()).cellX;
        assertEquals(0, ((ItemInfo) bravo.getTag()).cellY);
        dragOnto(findText(launcher.getWorkspace(), "Echo"), bravo);

        // Both apps leave the workspace, and the stored FolderInfo sits in Bravo's former cell.
        assertNull(findText(launcher.getWorkspace(), "Echo"));
        assertNull(findText(launcher.getWorkspace(), "Bravo"));
        FolderInfo folder = storedFolder();
        assertEquals(cellX, folder.cellX);
        assertEquals(0, folder.cellY);

        // After the rebuild, the contents come back in rank order: the target Bravo first, then
        // the dropped Echo.
        start();
        FolderIcon icon = folderIcon();
        FolderInfo info = (FolderInfo) icon.getTag();
        assertEquals(2, info.contents.size());
        assertEquals("Bravo", info.contents.get(0).title.toString());
        assertEquals("Echo", info.contents.get(1).title.toString());
        // getFolder returns the folder page for this info, which must show both apps.
        Folder page = launcher.getFolder(info);
        assertNotNull(findText(page, "Echo"));
        assertNotNull(findText(page, "Bravo"));
    }

    @Test
    public void aFullFolderTakesNoMoreAppsSoTheDropGoesToAFreeCell() {
        start();
        // Dropping Echo on Foxtrot makes a folder of 2, and the loop adds 7 more, so RANK_LIMIT
        // here is 2 + 7 = 9. Each view is detached from its parent before addToFolder takes its
        // info.
        dragOnto(findText(launcher.getWorkspace(), "Echo"), findText(launcher.getWorkspace(), "Foxtrot"));
        for (String app : new String[] {"Alpha", "Bravo", "Charlie", "Delta", "Golf", "Hotel", "India"}) {
            View view = findText(launcher.getWorkspace(), app);
            ((ViewGroup) view.getParent()).removeView(view);
            launcher.addToFolder(folderIcon(), (ShortcutInfo) view.getTag(), true);
        }
        FolderInfo info = (FolderInfo) folderIcon().getTag();
        assertEquals(FolderIcon.RANK_LIMIT, info.contents.size());

        View juliet = findText(launcher.getWorkspace(), "Juliet");
        // Dragging Juliet onto the full folder leaves the count at RANK_LIMIT. Juliet must stay in
        // the desktop container and still be shown on the workspace.
        dragOnto(juliet, folderIcon());

        assertEquals(FolderIcon.RANK_LIMIT, info.contents.size());
        assertEquals(ItemInfo.CONTAINER_DESKTOP, ((ShortcutInfo) juliet.getTag()).container);
        assertNotNull(findText(launcher.getWorkspace(), "Juliet"));
    }

    @Test
    public void anAppRemovedFromTheDeviceLeavesItsFolderAndTheRestMoveUp() {
        start();
        dragOnto(findText(launcher.getWorkspace(), "Echo"), findText(launcher.getWorkspace(), "Foxtrot"));
        View golf = findText(launcher.getWorkspace(), "Golf");
        ((ViewGroup) golf.getParent()).removeView(golf);
        launcher.addToFolder(folderIcon(), (ShortcutInfo) golf.getTag(), true);

        // Besides uninstalling, the test sends ACTION_PACKAGE_REMOVED with a package URI for Echo,
        // and the launcher handles it during the idle.
        DeviceApps.uninstall(context, "com.example.echo");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.example.echo", null)));
        idle();

        // The folder held Foxtrot, Echo and Golf at ranks 0, 1 and 2. With Echo gone, Golf moves
        // up to index 1 and rank 1.
        FolderInfo info = (FolderInfo) folderIcon().getTag();
        assertEquals(2, info.contents.size());
        assertEquals("Golf", info.contents.get(1).title.toString());
        assertEquals(1, info.contents.get(1).rank);
        assertNull(findText(launcher.getFolder(info), "Echo"));
        assertNotNull(findText(launcher.getFolder(info), "Golf"));
    }

    @Test
    public void folderBarsShowOnlyWhileDraggingAndTheHeaderTargetsHideOrRemoveTheApp() {
        start();
        dragOnto(findText(launcher.getWorkspace(), "Echo"), findText(launcher.getWorkspace(), "Foxtrot"));
        View golf = findText(launcher.getWorkspace(), "Golf");
        ((ViewGroup) golf.getParent()).removeView(golf);
        launcher.addToFolder(folderIcon(), (ShortcutInfo) golf.getTag(), true);
        folderIcon().performClick();
        idle();
        Folder open = launcher.getOpenFolder();
        // Inside the footer bar, its drag_target_bar is the part whose alpha is checked.
        View header = launcher.findViewById(R.id.folder_header_drop_target_bar);
        View footerTargets = launcher.findViewById(R.id.folder_footer_drop_target_bar).findViewById(R.id.drag_target_bar);

        // Held over the hide target, the header's and footer's targets show; after the drop they go.
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRectRelativeToSelf(findText(open, "Echo"), r);
        // DOWN at Echo's centre gives the drag layer a touch point before the long click starts
        // the drag.
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        findText(open, "Echo").performLongClick();
        idle();
        // MOVE over the hide target's text happens mid-drag, when both bars must be at alpha 1;
        // after UP, both must be back at 0.
        launcher.getDragLayer().getDescendantRectRelativeToSelf(header.findViewById(R.id.hide_apps_target_text), r);
        touch(MotionEvent.ACTION_MOVE, r.centerX(), r.centerY());
        assertEquals(1f, header.findViewById(R.id.drag_target_bar).getAlpha(), 0f);
        assertEquals(1f, footerTargets.getAlpha(), 0f);
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        idle();
        assertEquals(0f, header.findViewById(R.id.drag_target_bar).getAlpha(), 0f);
        assertEquals(0f, footerTargets.getAlpha(), 0f);
        // The user answers a moment later: the ended drag may be collected by then.
        System.gc();
        // The confirm click must still complete the hide after the collection; the final check
        // expects one hidden app.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idle();

        // Dropping Foxtrot on the header's delete target starts no activity, yet Foxtrot leaves
        // the folder and Golf remains alone at index 0.
        dragOnto(findText(open, "Foxtrot"), header.findViewById(R.id.delete_target_texta));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        FolderInfo info = (FolderInfo) folderIcon().getTag();
        assertEquals(1, info.contents.size());
        assertEquals("Golf", info.contents.get(0).title.toString());
        // Only Echo, hidden through the dialog, is in the hidden apps model; Foxtrot is not.
        assertEquals(1, launcher.getHiddenAppsManager().getAppsModel().size());
    }

    /**
     * Returns the first FolderInfo among the items loaded from the launcher database, or null if
     * none was stored. The caller creates just one folder, so first means the only one.
     */
    private FolderInfo storedFolder() {
        for (ItemInfo item : new LauncherDbHelper(context).loadItems()) {
            if (item instanceof FolderInfo) {
                return (FolderInfo) item;
            }
        }
        return null;
    }

    /**
     * The assertion turns a missing folder icon into a test failure instead of a cast error.
     */
    private FolderIcon folderIcon() {
        View icon = launcher.getWorkspace().getFirstMatch((item, view) -> view instanceof FolderIcon);
        assertTrue(icon instanceof FolderIcon);
        return (FolderIcon) icon;
    }

    private static void idle() {
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * DOWN comes first so the drag layer has a touch point when the long click starts the drag.
     * MOVE then UP at the target's centre drops there, and the idle lets the drop's posted work
     * finish.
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

    /**
     * Events go to the drag layer in its own coordinates, matching the rectangles from
     * getDescendantRectRelativeToSelf.
     */
    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
