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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    private void start() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
    }

    @Test
    public void droppingAnAppOnAnotherMakesAFolderThatHoldsBothAfterRestart() {
        start();
        // Below the drop target bar, which covers the first row while dragging.
        View foxtrot = findText(launcher.getWorkspace(), "Foxtrot");
        int cellX = ((ItemInfo) foxtrot.getTag()).cellX;
        int cellY = ((ItemInfo) foxtrot.getTag()).cellY;
        dragOnto(findText(launcher.getWorkspace(), "Echo"), foxtrot);

        assertNull(findText(launcher.getWorkspace(), "Echo"));
        assertNull(findText(launcher.getWorkspace(), "Foxtrot"));
        FolderInfo folder = storedFolder();
        assertEquals(cellX, folder.cellX);
        assertEquals(cellY, folder.cellY);

        start();
        FolderIcon icon = folderIcon();
        FolderInfo info = (FolderInfo) icon.getTag();
        assertEquals(2, info.contents.size());
        assertEquals("Foxtrot", info.contents.get(0).title.toString());
        assertEquals("Echo", info.contents.get(1).title.toString());
        Folder page = launcher.getFolder(info);
        assertNotNull(findText(page, "Echo"));
        assertNotNull(findText(page, "Foxtrot"));
    }

    @Test
    public void aFullFolderTakesNoMoreAppsSoTheDropGoesToAFreeCell() {
        start();
        dragOnto(findText(launcher.getWorkspace(), "Echo"), findText(launcher.getWorkspace(), "Foxtrot"));
        for (String app : new String[] {"Alpha", "Bravo", "Charlie", "Delta", "Golf", "Hotel", "India"}) {
            View view = findText(launcher.getWorkspace(), app);
            ((ViewGroup) view.getParent()).removeView(view);
            launcher.addToFolder(folderIcon(), (ShortcutInfo) view.getTag(), true);
        }
        FolderInfo info = (FolderInfo) folderIcon().getTag();
        assertEquals(FolderIcon.RANK_LIMIT, info.contents.size());

        View juliet = findText(launcher.getWorkspace(), "Juliet");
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

        DeviceApps.uninstall(context, "com.example.echo");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.fromParts("package", "com.example.echo", null)));
        idle();

        FolderInfo info = (FolderInfo) folderIcon().getTag();
        assertEquals(2, info.contents.size());
        assertEquals("Golf", info.contents.get(1).title.toString());
        assertEquals(1, info.contents.get(1).rank);
        assertNull(findText(launcher.getFolder(info), "Echo"));
        assertNotNull(findText(launcher.getFolder(info), "Golf"));
    }

    private FolderInfo storedFolder() {
        for (ItemInfo item : new LauncherDbHelper(context).loadItems()) {
            if (item instanceof FolderInfo) {
                return (FolderInfo) item;
            }
        }
        return null;
    }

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
}
