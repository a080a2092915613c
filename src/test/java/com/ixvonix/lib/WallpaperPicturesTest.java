/*
 * Checks two wallpaper flows against the local wallpaper server: setting a downloaded picture as
 * the home screen wallpaper, and listing then deleting a displacement wallpaper in the local
 * wallpapers fragment. Graphics run in native mode so the decoded bitmap keeps real pixel values
 * for the colour check to read. Each test restarts the server and resets the manager, keeping the
 * server's base URL for building picture addresses.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.android.launcher3.LauncherApplication;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.ui.KikaWallpaperDetailActivity;
import com.test.launcher.vn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPicturesTest {

    private String base;

    @Before
    public void start() throws Exception {
        // Used with paths appended directly, as in base + "files/...".
        base = DisplacementWallpaperTest.startWallpaperServer();
        DisplacementWallpaperTest.resetManager();
    }

    @Test
    public void thePictureBecomesTheHomeScreenWallpaper() throws Exception {
        KikaWallpaperInfo info = new KikaWallpaperInfo();
        info.id = "w1";
        // Thumbnail and full picture point to the same file, so whichever one is loaded, the
        // result is the same single-colour image.
        info.image = base + "files/dw_green_thumb.png";
        info.url = base + "files/dw_green_thumb.png";
        ArrayList<KikaWallpaperInfo> list = new ArrayList<>();
        list.add(info);
        KikaWallpaperDetailActivity activity = Robolectric.buildActivity(KikaWallpaperDetailActivity.class,
                KikaWallpaperDetailActivity.createIntent(LauncherApplication.getInstance(), 0, list, "test")).setup().get();

        activity.findViewById(R.id.button_download).performClick();
        // The set-as-home button must be visible once the download click has run.
        assertTrue(activity.findViewById(R.id.set_home_wallpaper).isShown());
        activity.findViewById(R.id.set_home_wallpaper).performClick();
        final WallpaperManager manager = WallpaperManager.getInstance(activity);
        // Setting the wallpaper does not finish within the click, so the test waits until the
        // shadow manager holds a system bitmap.
        ThemeStoreTestServer.waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // the picture is one colour: green
        int pixel = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(1, 1);
        // Ranges rather than an exact value, so small colour shifts from decoding or scaling still
        // pass.
        assertTrue(Color.green(pixel) > 150 && Color.red(pixel) < 60 && Color.blue(pixel) < 90);
        // Drains leftover main-thread work so it does not run during the next test.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadedWallpapersAreListedAndDeleted() throws Exception {
        DisplacementWallpaperTest.enoughStorage(100000);
        DisplacementWallpaperTest.loadList();
        final DisplacementWallpaperManager manager = DisplacementWallpaperManager.INSTANCE;
        manager.download("dw_green");
        // Download and preparation are separate steps: the state must reach Downloaded before
        // prepareResource is called, and Ready before the local list is opened.
        ThemeStoreTestServer.waitFor(() -> manager.getState("dw_green") == DisplacementWallpaperResourceState.Downloaded);
        manager.prepareResource("dw_green");
        ThemeStoreTestServer.waitFor(() -> manager.getState("dw_green") == DisplacementWallpaperResourceState.Ready);

        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme has to be set before setup creates the activity, since
        // AppCompatActivity refuses to start without one.
        host.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = host.setup().get();
        LocalWallpaperFragment fragment = new LocalWallpaperFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView grid = fragment.getView().findViewById(R.id.local_grid_view);
        ThemeStoreTestServer.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        File contents = new File(DisplacementWallpaperUtils.getContentFilesPath(activity, "dw_green"));
        // The prepared content folder holds a file named 1; the folder must be gone after the
        // delete.
        assertTrue(new File(contents, "1").isFile());

        // a long press marks it, the delete button removes it
        grid.measure(0, 0);
        // A size is forced so the grid creates its child; layout is repeated after the long press
        // so the child is re-laid out in its marked state before its delete button is clicked.
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).findViewById(R.id.delete_local_btn_container).performClick();
        ThemeStoreTestServer.waitFor(() -> grid.getAdapter().getItemCount() == 0);
        // Deleting from the list must also return the manager's state to None and remove the
        // content folder.
        ThemeStoreTestServer.waitFor(() -> manager.getState("dw_green") == DisplacementWallpaperResourceState.None);
        assertFalse(contents.exists());
    }
}
