/*
 * Tests the wallpaper report and upload flows against a local feedback server that writes the
 * tickets it receives to a JSON-lines file in a temporary folder. Each test gets a fresh server on
 * a free port; its URL is published through FeedbackClient's system property, and the property is
 * cleared afterwards. The tests drive the activities, poll until the server's answer dialog shows
 * or the file fills, and then check the stored text with substring matches.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.auth.activities.LoginActivity;
import com.android.launcher3.ugc.activities.ReportActivity;
import com.android.launcher3.wallpapers.UploadWallpaperActivity;
import com.android.launcher3.wallpapers.WallpaperDetailActivity;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import feedbackserver.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperUgcTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeedbackServer server;
    private File store;

    @Before
    public void startServer() throws Exception {
        // A new file for each test, inside the folder that the rule deletes afterwards.
        store = new File(folder.getRoot(), "tickets.jsonl");
        server = new FeedbackServer(0, store);
        // The URL ends with a slash and points at loopback on the port the server was given.
        System.setProperty(FeedbackClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the property, so code running after this test cannot reach the stopped server.
        System.clearProperty(FeedbackClient.SERVER_URL_PROPERTY);
    }

    /**
     * Gives an empty string while nothing has been stored yet, so polls can treat a missing file
     * as no ticket.
     */
    private String stored() throws Exception {
        return store.exists() ? new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Not signed in: the report button signs in first, then the report goes out under that user. */
    @Test
    public void aReportWithoutSignInGoesThroughSignInThenIsSent() throws Exception {
        Intent detailIntent = new WallpaperDetailActivity.Builder(LauncherApplication.getInstance()).setWallpaperId("dw_red").build();
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, detailIntent).setup().get();
        // With no user signed in, the report button first starts the login screen.
        detail.findViewById(R.id.btn_report).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((android.view.ViewGroup) loginActivity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());
        // The login result is handed to the detail activity by hand against the login intent,
        // which makes the detail activity start the report screen.
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // After starting the report, the detail screen finishes itself.
        assertTrue(detail.isFinishing());

        ReportActivity reportActivity = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        ((EditText) reportActivity.findViewById(R.id.report_reason_detail)).setText("not mine");
        reportActivity.findViewById(R.id.send).performClick();
        // the job ends with the server's answer on screen; a test ending before would leave it to the next test
        ThemeStoreTestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String line = stored();
        // The test sets only the detail text, so the stored reason, Badcontent, is the one the
        // screen sends without any choice. The ticket's user is the local login user.
        assertTrue(line, line.contains("\"id\":\"dw_red\"") && line.contains("\"user\":\"" + LoginActivity.LOCAL_USER + "\"") && line.contains("\"reason\":\"Badcontent\"")
                && line.contains("\"detail\":\"not mine\""));
    }

    @Test
    public void anUploadSendsThePictureUnderTheSignedInUser() throws Exception {
        // Signs ann in through the local plugin, so no login screen comes up.
        PluginManager.getInstance().signIn(LauncherApplication.getInstance(), PluginManager.LOCAL_PLUGIN, "ann");
        Uri picture = Uri.parse("content://pictures/1");
        // The content URI is backed by an in-memory stream, so the copy reads known bytes.
        shadowOf(LauncherApplication.getInstance().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream("picture-bytes".getBytes(StandardCharsets.UTF_8)));
        UploadWallpaperActivity activity = Robolectric.buildActivity(UploadWallpaperActivity.class,
                UploadWallpaperActivity.createIntent(LauncherApplication.getInstance(), picture)).setup().get();
        ((EditText) activity.findViewById(R.id.tv_name)).setText("Sea");
        ((EditText) activity.findViewById(R.id.tv_author)).setText("Ann");
        // Upload stays disabled until the agreement box is checked.
        assertTrue(!activity.findViewById(R.id.btn_upload).isEnabled());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        activity.findViewById(R.id.btn_upload).performClick();

        // the picture is copied on the worker thread
        final android.os.Looper worker = LauncherApplication.getWorkerHandler().getLooper();
        ThemeStoreTestServer.waitFor(() -> {
            shadowOf(worker).idle();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        String line = stored();
        assertTrue(line, line.contains("\"user\":\"ann\"") && line.contains("\"author\":\"Ann\""));
        // Pulls the stored file name out of the ticket line. The greedy pattern takes the last
        // file field in the line.
        String file = line.replaceAll("(?s).*\"file\":\"([^\"]+)\".*", "$1");
        // The name is resolved inside the temporary folder, and the file there must hold exactly
        // the picture's bytes.
        assertEquals("picture-bytes", new String(Files.readAllBytes(new File(folder.getRoot(), file).toPath()), StandardCharsets.UTF_8));
    }

    /** The report screen left while sending: the server's answer shows nothing on the closed screen. */
    @Test
    public void aReportLeftBeforeTheAnswerShowsNoDialogOnTheClosedScreen() throws Exception {
        PluginManager.getInstance().signIn(LauncherApplication.getInstance(), PluginManager.LOCAL_PLUGIN, "ann");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                ReportActivity.createIntent(LauncherApplication.getInstance(), "dw_red")).setup().get();
        report.findViewById(R.id.send).performClick();
        // The latest dialog just after sending is the progress dialog. It is cancelled, and then
        // the screen is left.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        report.onBackPressed();
        // Waits until the server has stored the report, so that its answer is on its way.
        ThemeStoreTestServer.waitFor(() -> !stored().isEmpty());
        // the answer reaches the main thread shortly after the server has stored the report
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog() == progress);
            Thread.sleep(50);
        }
    }
}
