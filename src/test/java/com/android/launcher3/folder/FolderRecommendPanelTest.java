/*
 * A Robolectric test that the recommend panel shown with an open folder lists the items served by
 * ThemeStoreTestServer, and that tapping the first item opens LauncherDetailActivity. It starts
 * the server, marks category folders as made, installs two apps, turns them into one folder and
 * opens it. The panel's RecyclerView fills asynchronously, so the test waits with
 * ThemeStoreTestServer.waitFor before clicking.
 */
package com.android.launcher3.folder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.HomeScreenTest;
import com.android.launcher3.Launcher;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.ThemeStoreTestServer;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FolderRecommendPanelTest {

    @Test
    public void openFoldersPanelShowsTheStoresLiveWallpapersAndATapOpensTheDetail() throws Exception {
        // The server is started before the launcher is built, so it is up before anything asks it
        // for data.
        ThemeStoreTestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.getPreferences(context).edit().putBoolean("folder_created", true).commit();
        DeviceApps.install(context, "com.example.alpha", "Alpha");
        DeviceApps.install(context, "com.example.bravo", "Bravo");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // One round on the worker looper and then the main looper binds the installed apps, so
        // they can be found on the workspace.
        shadowOf(AppChooserListener.getWorkerLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        View alpha = HomeScreenTest.findText(launcher.getWorkspace(), "Alpha");
        launcher.addToFolder(HomeScreenTest.findText(launcher.getWorkspace(), "Bravo"), (ShortcutInfo) alpha.getTag(), true);
        ((ViewGroup) alpha.getParent()).removeView(alpha);
        launcher.getWorkspace().getFirstMatch((item, view) -> view instanceof FolderIcon).performClick();

        final RecyclerView list = (RecyclerView) launcher.findViewById(R.id.rv_recommend);
        // Both counts must be 2: the adapter holds the served items and the list has laid out a
        // child for each. Only then does findViewByPosition(0) return a view to click.
        ThemeStoreTestServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(LauncherDetailActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
