/*
 * Drives app categorization from start to end. Apps are installed into the test package manager,
 * and a local store-page server answers genre lookups for packages the manager does not already
 * place. The launcher or the category manager then sorts the apps into named folders. Setup clears
 * the manager singleton and points the store-details system property at the server; teardown
 * restores the previous value and stops the server, so each test gets a fresh manager and its own
 * genres. Folder contents are read back by finding a folder icon on the workspace by its title and
 * reading its tag.
 */
package com.ixvonix.lib;

import static com.test.launcher.vn.Poll.waitFor;

import static com.android.launcher3.HomeScreenTest.findText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.test.launcher.vn.DeviceApps;

import example.appstore.StorePageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppCategoryTest {

    private Context context;
    private StorePageServer store;
    private String storeUrl;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The manager is a process-wide singleton that categorizes once: each test starts a new one
        Field instance = AppCategoryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 lets the server take any free port; the real address is read back with getUrl.
        store = StorePageServer.start(0);
        // The earlier value is kept so tearDown can put it back, or clear the property if there
        // was none.
        storeUrl = System.getProperty("playstore.details.url");
        System.setProperty("playstore.details.url", store.getUrl());
    }

    @After
    public void tearDown() {
        if (storeUrl == null) {
            System.clearProperty("playstore.details.url");
        } else {
            System.setProperty("playstore.details.url", storeUrl);
        }
        store.stop();
    }

    @Test
    public void firstStartPutsTheAppsInCategoryFoldersWithUnknownGenresFromTheStorePage() throws Exception {
        DeviceApps.install(context, "com.facebook.katana", "Facebook");
        DeviceApps.install(context, "com.instagram.android", "Instagram");
        DeviceApps.install(context, "com.whatsapp", "WhatsApp");
        DeviceApps.install(context, "com.facebook.orca", "Messenger");
        DeviceApps.install(context, "com.example.pinboard", "Pinboard");
        store.register("com.example.pinboard", "Social");

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Categorizing runs in the background. Once the Social folder holds three apps, the store
        // lookup for Pinboard has been answered.
        waitFor(() -> folderTitles(launcher, "Social").size() == 3);

        assertEquals(Arrays.asList("Facebook", "Instagram", "Pinboard"), folderTitles(launcher, "Social"));
        assertEquals(Arrays.asList("Messenger", "WhatsApp"), folderTitles(launcher, "Communication"));
        // None of the three Family titles was installed by this test, yet the folder holds them.
        assertEquals(Arrays.asList("Hi Font", "Hi Locker", "Speed Cleaner"), folderTitles(launcher, "Family"));
        // The folder's page shows its apps; the apps stay on the desktop too
        assertTrue(findText(launcher.getFolder(folder(launcher, "Social")), "Pinboard") != null);
        assertTrue(findText(launcher.getWorkspace(), "Pinboard") != null);
    }

    @Test
    public void badWhitelistEntriesAreSkippedFamilyAppsGoToTheFamilyFolderAndALoneCategoryJoinsOther() throws Exception {
        AppCategoryManager manager = AppCategoryManager.getInstance(context);

        // Whitelist entries are "package|folder index"; others are skipped
        Method put = AppCategoryManager.class.getDeclaredMethod("putAppEntries", Map.class, List.class);
        put.setAccessible(true);
        Map<String, String> map = new HashMap<>();
        // Only a.ok survives. An empty index, a word, an index of 99, an empty package, a third
        // field and an empty string are each dropped, and index 1 maps to the Communication
        // folder.
        put.invoke(manager, map, Arrays.asList("a.ok|1", "a.empty|", "a.word|x", "a.range|99", "|2",
                "a.three|1|2", ""));
        assertEquals(1, map.size());
        assertEquals("Communication", map.get("a.ok"));

        // Family apps go to the family folder; a category needs two apps, else they go to Other
        final List<List<AppCategoryManager.CategoryFolder>> reports = new ArrayList<>();
        // The listener collects every report; the test waits for two and reads only the second.
        AppCategoryManager.CategoryListener listener = reports::add;
        manager.setListener(listener);
        List<AppInfo> apps = new ArrayList<>();
        apps.add(app("com.netflix.mediaclient", "Netflix"));
        apps.add(app("com.example.notes", "Notes"));
        apps.add(app("com.example.maps", "Maps"));
        apps.add(app("com.hilocker", "Hi Locker app"));
        store.register("com.example.maps", "Travel & Local");
        // Netflix alone would make Entertainment and Maps alone gets Travel & Local from the
        // server, so each category has a single app; all three end in Other, and Entertainment is
        // absent.
        manager.scheduleCategoryUpdate(context, apps);
        waitFor(() -> reports.size() == 2);

        Map<String, List<String>> last = new HashMap<>();
        for (AppCategoryManager.CategoryFolder folder : reports.get(1)) {
            List<String> titles = new ArrayList<>();
            // Primary and pending apps are merged so the check covers every app a folder holds,
            // whichever list it sits in.
            for (ShortcutInfo app : folder.getPrimaryApps()) {
                titles.add(app.title.toString());
            }
            for (ShortcutInfo app : folder.getPendingApps()) {
                titles.add(app.title.toString());
            }
            // Sorted so the comparison does not depend on the order apps were added to the folder.
            Collections.sort(titles);
            last.put(folder.getName(), titles);
        }
        assertEquals(Arrays.asList("Hi Font", "Hi Locker", "Speed Cleaner"), last.get("Family"));
        assertEquals(Arrays.asList("Maps", "Netflix", "Notes"), last.get("Other"));
        assertNull(last.get("Entertainment"));
    }

    private AppInfo app(String packageName, String label) {
        ComponentName component = DeviceApps.install(context, packageName, label);
        AppInfo info = new AppInfo();
        info.componentName = component;
        info.intent = new Intent(Intent.ACTION_MAIN).setComponent(component);
        info.title = label;
        return info;
    }

    private static FolderInfo folder(Launcher launcher, String title) {
        View icon = findText(launcher.getWorkspace(), title);
        // Null when no workspace view shows the title; folderTitles turns that into an empty list,
        // so waitFor simply keeps polling.
        return icon == null ? null : (FolderInfo) icon.getTag();
    }

    private static List<String> folderTitles(Launcher launcher, String title) {
        List<String> titles = new ArrayList<>();
        FolderInfo folder = folder(launcher, title);
        if (folder != null) {
            for (ShortcutInfo app : folder.contents) {
                titles.add(app.title.toString());
            }
        }
        Collections.sort(titles);
        return titles;
    }

}
