/*
 * Tests the 3D displacement wallpaper feature against a local wallpaper server. The server is
 * started once per JVM from files under stubs/wallpaperserver, and its URL is passed on through a
 * system property. Before each test, reflection resets the manager's static state: the online and
 * local lists, the loading flag, pending ids, listeners and the local database. Each test
 * therefore behaves like a fresh run. The tests list the wallpapers, download and unzip one
 * through the detail screen, apply it in the preview, and follow its content states, with free
 * storage faked through ShadowStatFs so that a download can be allowed or refused.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.wallpapers.PreviewWallpaperActivity;
import com.android.launcher3.wallpapers.WallpaperDetailActivity;
import com.android.launcher3.wallpapers.WallpaperService;
import com.test.launcher.vn.R;

import example.wallpaperserver.WallpaperServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplacementWallpaperTest {

    private static final String ID = "dw_blue";

    @BeforeClass
    public static void startServer() throws Exception {
        startWallpaperServer();
    }

    /** One wallpaper-server stand-in for the test JVM, on a free port. */
    static synchronized String startWallpaperServer() throws Exception {
        // The property doubles as the started flag, so a second call reuses the running server;
        // being synchronized, concurrent callers start at most one.
        String url = System.getProperty(WallpaperServerConfig.BASE_URL_PROPERTY);
        if (url == null) {
            // Port 0 lets the server take any free port.
            url = WallpaperServer.start(0, new File("stubs/wallpaperserver")).getBaseUrl();
            System.setProperty(WallpaperServerConfig.BASE_URL_PROPERTY, url);
        }
        return url;
    }

    @Before
    public void reset() throws Exception {
        resetManager();
    }

    /** The manager is one object for the JVM; each test starts it afresh, as a new run would. */
    static void resetManager() throws Exception {
        for (String name : new String[]{"online", "local"}) {
            Field field = DisplacementWallpaperManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field loading = DisplacementWallpaperManager.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(null, false);
        Field pending = DisplacementWallpaperManager.class.getDeclaredField("pending");
        pending.setAccessible(true);
        ((java.util.Set<?>) pending.get(null)).clear();
        Field listeners = DisplacementWallpaperManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(null)).clear();
        DisplacementWallpaperDatabaseHelper database = DisplacementWallpaperHelper.getLocalDatabase(DisplacementWallpaperHelper.INSTANCE);
        // The open database is closed and unset so the next use opens it again and reads what
        // earlier steps saved.
        if (database != null) {
            database.close();
            DisplacementWallpaperHelper.setLocalDatabase(DisplacementWallpaperHelper.INSTANCE, null);
        }
    }

    static void enoughStorage(long availableBlocks) {
        String path = LauncherApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
        // Registers the files directory with 1 << 20 total blocks and the given free count; the
        // tests use 100 to refuse a download and 100000 to allow one.
        ShadowStatFs.registerStats(path, 1 << 20, (int) availableBlocks, (int) availableBlocks);
    }

    static List<DisplacementWallpaper> loadList() throws Exception {
        // The first call starts loading and may return null; polling the same call until it is
        // non-null waits for the list.
        DisplacementWallpaperManager.INSTANCE.getWallpapers(false);
        ThemeStoreTestServer.waitFor(() -> DisplacementWallpaperManager.INSTANCE.getWallpapers(false) != null);
        return DisplacementWallpaperManager.INSTANCE.getWallpapers(false);
    }

    @Test
    public void theGridListsTheServersWallpapers() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Wallpaper3DFragment fragment = Wallpaper3DFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        // The adapter fills only after the background load, so the test waits for the three server
        // entries.
        ThemeStoreTestServer.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((Wallpaper3DFragment.WallpaperAdapter) grid.getAdapter()).getItem(i).getName());
        }
        // The names must come in the order the server lists them.
        assertEquals("[Blue Lagoon, Red Dunes, Green Hills]", names.toString());
    }

    @Test
    public void theDetailDownloadsUnzipsAndOpensThePreview() throws Exception {
        enoughStorage(100000);
        // The online list is loaded before the detail screen opens.
        loadList();
        Intent intent = new WallpaperDetailActivity.Builder(LauncherApplication.getInstance())
                .setWallpaperId(ID).setName("Blue Lagoon").setAuthor("Stand-in").build();
        final ActivityController<WallpaperDetailActivity> controller = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup();
        // The detail screen finishes itself once the wallpaper is ready and the preview has been
        // started.
        ThemeStoreTestServer.waitFor(() -> controller.get().isFinishing());

        Intent preview = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PreviewWallpaperActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(DisplacementWallpaperResourceState.Ready, DisplacementWallpaperManager.INSTANCE.getState(ID));
        String contents = DisplacementWallpaperUtils.getContentFilesPath(LauncherApplication.getInstance(), ID);
        assertEquals(contents, preview.getStringExtra("key_preview_path"));
        // The archive is unpacked into the content directory, and the downloaded zip is removed.
        assertTrue(new File(contents, "1_d").isFile() && new File(contents, "theme_config.json").isFile());
        assertTrue(!new File(DisplacementWallpaperUtils.getFilesPath(LauncherApplication.getInstance(), ID), "content.zip").exists());

        // The local table keeps it Ready, so a new run lists it as downloaded. Ready is saved after
        // listeners hear it: wait for the row before starting afresh.
        DisplacementWallpaperDetail detail = DisplacementWallpaperManager.INSTANCE.getOnlineList().getWallpaperDetail(ID);
        ThemeStoreTestServer.waitFor(() -> DisplacementWallpaperHelper.INSTANCE.retrieveLocalWallpaperStateSync(detail) == DisplacementWallpaperResourceState.Ready);
        resetManager();
        DisplacementWallpaperManager.INSTANCE.getLocalWallpapers();
        ThemeStoreTestServer.waitFor(() -> !DisplacementWallpaperManager.INSTANCE.getLocalWallpapers().isEmpty());
        assertEquals(DisplacementWallpaperResourceState.Ready, DisplacementWallpaperManager.INSTANCE.getState(ID));

        // Opened again, the downloaded wallpaper goes straight to the preview.
        WallpaperDetailActivity again = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup().get();
        assertTrue("the detail of a Ready wallpaper closes", again.isFinishing());
        assertEquals(PreviewWallpaperActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePreviewMakesTheWallpaperCurrentAndOpensTheLiveWallpaperPicker() throws Exception {
        String contents = DisplacementWallpaperUtils.getContentFilesPath(LauncherApplication.getInstance(), ID);
        // No download happens here. The preview gets only the id and the content path, saves them
        // as current and then starts the picker.
        PreviewWallpaperActivity activity = Robolectric.buildActivity(PreviewWallpaperActivity.class,
                PreviewWallpaperActivity.createIntent(LauncherApplication.getInstance(), ID, contents)).setup().get();

        assertEquals(ID, LauncherPrefs.getInstance().getCurrentDisplacementWallpaper());
        assertEquals(contents, LauncherPrefs.getInstance().getCurrentDisplacementWallpaperContentDir());
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker is pointed at this app's wallpaper service component.
        assertEquals(WallpaperService.SERVICE_CLASS_NAME, ((android.content.ComponentName)
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
        assertTrue(activity.isFinishing());
    }

    /** None → Downloading → Downloaded → Ready, each step heard by listeners; low storage starts nothing. */
    @Test
    public void contentGoesThroughItsStatesAndLowStorageStartsNoDownload() throws Exception {
        loadList();
        final DisplacementWallpaperManager manager = DisplacementWallpaperManager.INSTANCE;
        final List<DisplacementWallpaperResourceState> heard = new ArrayList<>();
        DisplacementWallpaperManager.WallpaperListener listener = new DisplacementWallpaperManager.WallpaperListener() {
            @Override
            public void onStateChanged(String id, ChangeKind change) {
                if (change == ChangeKind.CONTENT) {
                    heard.add(manager.getState(id));
                }
            }
        };
        manager.addListener(listener);

        enoughStorage(100);
        // With only 100 free blocks the download is refused and the state stays None.
        manager.download("dw_red");
        ShadowLooper.idleMainLooper();
        assertEquals(DisplacementWallpaperResourceState.None, manager.getState("dw_red"));

        enoughStorage(100000);
        manager.download("dw_red");
        // download sets Downloading before returning, so this holds with no waiting.
        assertEquals(DisplacementWallpaperResourceState.Downloading, manager.getState("dw_red"));
        ThemeStoreTestServer.waitFor(() -> manager.getState("dw_red") == DisplacementWallpaperResourceState.Downloaded);
        // Downloaded is not Ready; prepareResource is a separate call that takes the wallpaper on
        // to Ready.
        manager.prepareResource("dw_red");
        ThemeStoreTestServer.waitFor(() -> manager.getState("dw_red") == DisplacementWallpaperResourceState.Ready);
        // Listeners may hear the last state after getState already reports it, so the test waits
        // for four reports and idles once more before comparing.
        ThemeStoreTestServer.waitFor(() -> heard.size() >= 4);
        ShadowLooper.idleMainLooper();
        manager.removeListener(listener);
        assertEquals("[None, Downloading, Downloaded, Ready]", heard.toString());
    }
}
