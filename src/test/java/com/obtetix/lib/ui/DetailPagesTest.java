/*
 * Checks the theme detail pages against a local test store server: a page given only an item key
 * fetches the rest, then its button either opens the store listing or, for an installed launcher
 * theme, applies it and reports back through the detail listener. The server starts once for the
 * class, and each test builds its page with Robolectric and polls with
 * ThemeStoreTestServer.waitFor until the fetched details show.
 */
package com.obtetix.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.TextView;

import com.ixvonix.lib.BaseDetailActivity;
import com.ixvonix.lib.LibConfig;
import com.ixvonix.lib.ThemeStoreTestServer;
import com.obtetix.lib.kika.model.Item;
import com.test.launcher.vn.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStore() throws Exception {
        // Started once, before any test, since both pages fetch their item details from it.
        ThemeStoreTestServer.start();
    }

    /**
     * Only the key is set; every other detail a page shows must come from the server.
     */
    private static Item itemOf(String key) {
        Item item = new Item();
        item.key = key;
        return item;
    }

    @Test
    public void themeDetailFetchesItsItemAndItsButtonOpensTheStorePage() throws Exception {
        final Activity page = Robolectric.buildActivity(ThemeDetailActivity.class,
                ThemeDetailActivity.createIntent(app, itemOf("t-green"), "test")).setup().get();
        final TextView author = page.findViewById(R.id.text_author);
        // The author text stays empty until the fetch returns on another thread, so the test polls
        // for it.
        ThemeStoreTestServer.waitFor(() -> author.getText().length() > 0);
        assertEquals("Designed by Store Studio", author.getText().toString());
        Button button = page.findViewById(R.id.button_download);
        assertEquals("Download", button.getText().toString());

        button.performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string is also the failure message, so a failed check shows the link the page
        // built.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.themestore.theme.green&referrer=utm_source"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void anInstalledLauncherThemeIsAppliedFromItsPage() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.themestore.launcher.green";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // With the launcher package installed, the page treats the theme as installed and its
        // button reads Apply instead of Download.
        shadowOf(app.getPackageManager()).installPackage(info);
        final List<String> told = new ArrayList<>();
        // Only dismissed and finished calls are recorded, so told shows which of the two the apply
        // led to.
        LibConfig.registerDetailListener(new BaseDetailActivity.DetailListener() {
            public void onDetailShown(BaseDetailActivity.ThemeType type, String theme, BaseDetailActivity.ButtonAction state) {
            }

            public void onDetailHidden(BaseDetailActivity.ThemeType type, String theme) {
            }

            public void onDetailDismissed(BaseDetailActivity.ThemeType type, String theme) {
                told.add("dismissed " + theme);
            }

            public void onDetailFinished(BaseDetailActivity.ThemeType type, String theme) {
                told.add("finished " + type + " " + theme);
            }
        });
        final Activity page = Robolectric.buildActivity(LauncherDetailActivity.class,
                LauncherDetailActivity.createIntent(app, itemOf("l-green"), "test")).setup().get();
        final Button button = page.findViewById(R.id.button_download);
        // The label changes only after the fetch completes, so the test polls for Apply before
        // pressing.
        ThemeStoreTestServer.waitFor(() -> "Apply".contentEquals(button.getText()));

        button.performClick();
        assertTrue(page.isFinishing());
        // Exactly one call: finished, with no dismissed alongside it.
        assertEquals(1, told.size());
        assertTrue(told.get(0), told.get(0).startsWith("finished LAUNCHER"));
        // Unregistering keeps this listener from hearing about pages in later tests.
        LibConfig.registerDetailListener(null);
    }
}
