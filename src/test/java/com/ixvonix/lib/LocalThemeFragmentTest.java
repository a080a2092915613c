/*
 * Checks that the local theme fragment lists a "Default" entry plus the installed packages it
 * takes as themes. It also checks that tapping a theme starts the launcher and finishes the host
 * activity. Two packages go into the shadow package manager, but only the labelled theme package
 * is expected in the list, so an item count of 2 shows the other package was left out.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalThemeFragmentTest {

    /**
     * Package name of the installed theme; its label, not this name, is what the row is expected
     * to show.
     */
    private static final String THEME = "com.launcher.wallpapers.free.layout.emoji.color.phone.themes.green";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mineTabListsTheDefaultAndInstalledThemesAndAppliesTheOneTapped() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = THEME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME;
        info.applicationInfo.nonLocalizedLabel = "Green Theme";
        // Installing through the shadow package manager makes the package visible to the
        // fragment's package queries inside this test.
        shadowOf(app.getPackageManager()).installPackage(info);
        // A second, unlabelled package that the list must not show; otherwise the count awaited
        // below would be 3.
        PackageInfo app2 = new PackageInfo();
        app2.packageName = "com.example.notes";
        app2.applicationInfo = new ApplicationInfo();
        app2.applicationInfo.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(app2);

        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LocalThemeFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.local_grid_view);
        // The list fills after the fragment is added, so the test waits for both items before
        // reading rows.
        ThemeStoreTestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates child views only after measure and layout; without these two
        // calls getChildAt would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        assertEquals("Default", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Green Theme", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // Row 1 is the installed theme; row 0 is the built-in default.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Runs whatever the click left queued on the main looper, so it runs within this test.
        ShadowLooper.idleMainLooper();
    }
}
