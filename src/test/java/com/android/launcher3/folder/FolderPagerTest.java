/*
 * Robolectric tests for opening a home-screen folder and for the search bar reached from an open
 * folder. setUp installs six apps and starts the launcher, so each test works only with the folder
 * it builds itself. A folder is made with Launcher.addToFolder from one app's view and another
 * app's ShortcutInfo, and search results are read back page by page with
 * AllAppsPagesTest.pageTitles. idle drains the worker and main loopers twice so that work posted
 * between them settles before each check.
 */
package com.android.launcher3.folder;

import com.android.launcher3.HomeScreenTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.launcher3.Launcher;
import com.android.launcher3.allapps.AllAppsPagesTest;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.FolderInfo;
import com.ixvonix.lib.PreferenceHelper;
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

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FolderPagerTest {

    private Context context;
    private Launcher launcher;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // No category folders (AppCategoryManager) besides the ones these tests make
        PreferenceHelper.getPreferences(context).edit().putBoolean("folder_created", true).commit();
        for (String app : new String[] {"Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot"}) {
            DeviceApps.install(context, "com.example." + app.toLowerCase(), app);
        }
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
    }

    @Test
    public void tappingAFolderOpensItsPageWithItsApps() {
        View delta = HomeScreenTest.findText(launcher.getWorkspace(), "Delta");
        // Echo's view and Delta's info make a two-app folder. Delta's own view is then taken off
        // the workspace by hand.
        launcher.addToFolder(HomeScreenTest.findText(launcher.getWorkspace(), "Echo"), (ShortcutInfo) delta.getTag(), true);
        ((android.view.ViewGroup) delta.getParent()).removeView(delta);
        View icon = launcher.getWorkspace().getFirstMatch((item, view) -> view instanceof FolderIcon);

        icon.performClick();
        idle();

        Folder open = launcher.getOpenFolder();
        assertNotNull(open);
        // The open folder must be the one bound to the clicked icon, compared by identity, it must
        // show both apps, and it must accept drops.
        assertSame(((FolderInfo) icon.getTag()), open.info);
        assertTrue(open.isShown());
        assertNotNull(HomeScreenTest.findText(open, "Delta"));
        assertNotNull(HomeScreenTest.findText(open, "Echo"));
        assertTrue(open.isDropEnabled());

        // Back closes the folder, leaving none open.
        launcher.onBackPressed();
        assertNull(launcher.getOpenFolder());
    }

    @Test
    public void typingInTheSearchBarFindsAnInstalledAppButNoHiddenOne() {
        // Echo is hidden first, so the search below must never list it.
        launcher.getHiddenAppsManager().addHiddenApp(
                (ShortcutInfo) HomeScreenTest.findText(launcher.getWorkspace(), "Echo").getTag(), null);
        View alpha = HomeScreenTest.findText(launcher.getWorkspace(), "Alpha");
        launcher.addToFolder(HomeScreenTest.findText(launcher.getWorkspace(), "Bravo"), (ShortcutInfo) alpha.getTag(), true);
        launcher.getWorkspace().getFirstMatch((item, view) -> view instanceof FolderIcon).performClick();
        idle();
        EditText search = (EditText) launcher.findViewById(R.id.all_apps_search_input);
        // The lowercase query fox must match Foxtrot despite the case and yield exactly one page
        // holding only that app.
        search.setText("fox");
        idle();
        assertEquals(Collections.singletonList(Collections.singletonList("Foxtrot")), AllAppsPagesTest.pageTitles(launcher));

        // ech could match only the hidden Echo, so no page is produced at all.
        search.setText("ech");
        idle();
        assertEquals(0, AllAppsPagesTest.pageTitles(launcher).size());
        // Clearing the query lists every app except the hidden one, which is the listener's app
        // count minus 1.
        search.setText("");
        idle();
        int listed = 0;
        for (List<String> page : AllAppsPagesTest.pageTitles(launcher)) {
            listed += page.size();
        }
        assertEquals(launcher.getAppChooserListener().getApps().size() - 1, listed);
    }

    private static void idle() {
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
