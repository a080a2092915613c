/*
 * Drives the feedback form against a real local feedback server. Each test points the client at
 * the server through a system property, fills the form's fields, triggers the send menu action and
 * then polls until the expected dialog or text appears. The server appends accepted tickets to a
 * file in a temporary folder, so the file's contents, or its absence, show what reached it. Two
 * tests register a content provider for the contacts authority to check whether the e-mail field
 * is prefilled from the owner's profile or from an account. The property and the server are reset
 * after every test.
 */
package com.android.launcher3.settings;

import static com.test.launcher.vn.Poll.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonix.lib.FeedbackClient;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import feedbackserver.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Holds the ticket file; JUnit deletes the folder after each test, so every test starts with
     * no stored tickets.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FeedbackServer server;
    private File store;

    @Before
    public void startServer() throws Exception {
        store = new File(folder.getRoot(), "tickets.jsonl");
        // Port 0 asks for any free port; getPort reports the port actually bound, which is the one
        // the client URL must use.
        server = new FeedbackServer(0, store);
        pointClientAt("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // The URL property is process-wide, so it is cleared to keep one test's target from
        // leaking into the next.
        System.clearProperty(FeedbackClient.SERVER_URL_PROPERTY);
    }

    @Test
    public void sentFeedbackIsStoredByTheServerAndThanked() throws Exception {
        final FeedbackActivity activity = start();
        type(activity, R.id.feedback_email, "user@example.com");
        type(activity, R.id.feedback_content, "Icons are too small");
        send(activity);

        // Sending happens off the main thread, so the test polls until the thank-you dialog is
        // showing instead of checking once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isShowingMessage(activity.getString(R.string.message_feedback_send));
            }
        });
        String stored = new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8);
        // The stored text is passed as the failure message, so a mismatch shows what the server
        // wrote; the checks match JSON fields and a playService entry added on the client side.
        assertTrue(stored, stored.contains("\"email\":\"user@example.com\"")
                && stored.contains("\"message\":\"Icons are too small\"") && stored.contains("playService:"));

        // closing the thank-you dialog closes the form
        ShadowDialog.getLatestDialog().dismiss();
        // Runs the dismiss callbacks queued on the main looper, which is where the form finishes
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anErrorCodeFromTheServerShowsTheErrorAndKeepsTheForm() throws Exception {
        // a server that has no such path answers 404
        pointClientAt("http://127.0.0.1:" + server.getPort() + "/missing/");
        // The URL set in startServer is overridden for this test only; the teardown still clears
        // it.
        final FeedbackActivity activity = start();
        type(activity, R.id.feedback_email, "user@example.com");
        type(activity, R.id.feedback_content, "Hello");
        send(activity);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), activity.getString(R.string.error_send_error));
            }
        });
        assertFalse(activity.isFinishing());
        // No ticket file means the server stored nothing from the failed request.
        assertFalse(store.exists());
    }

    @Test
    public void anEmptyMessageIsRefusedAndNothingIsSent() throws Exception {
        FeedbackActivity activity = start();
        type(activity, R.id.feedback_email, "user@example.com");
        send(activity);
        // The empty-content check runs on the main thread, so one idle pass is enough to show its
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(isShowingMessage(activity.getString(R.string.error_feedback_content)));
        // Gives any send that might have started in the background time to reach the server before
        // the test checks that no ticket file exists.
        Thread.sleep(200);
        assertFalse(store.exists());
    }

    @Test
    public void emailIsTakenFromTheAccountsWhenTheProfileHasNone() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Without this permission the form cannot read the profile, and the fallback to accounts
        // is never reached.
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS);
        // the owner's profile holds no e-mail row
        Robolectric.setupContentProvider(EmptyContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));

        final FeedbackActivity activity = start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The field fills asynchronously once the contacts query returns, so the wait ends
                // at the first non-empty text.
                return ((EditText) activity.findViewById(R.id.feedback_email)).getText().length() > 0;
            }
        });
        assertEquals("owner@example.com", ((EditText) activity.findViewById(R.id.feedback_email)).getText().toString());
    }

    @Test
    public void theProfileEmailStaysWhenTheFormComesBackToTheFront() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS);
        // This provider returns an e-mail row for the profile, which must win over the account
        // added next.
        Robolectric.setupContentProvider(OwnerContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(AccountManager.get(application)).addAccount(new Account("owner@example.com", "com.google"));
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        final EditText email = (EditText) controller.get().findViewById(R.id.feedback_email);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return email.getText().length() > 0;
            }
        });
        // the user leaves the form and comes back: the loader hands its cursor again
        controller.pause().stop().restart().start().resume();
        // Delivers callbacks posted during the restart before the field is read; the value must
        // still come from the profile, not from the account.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("me@example.com", email.getText().toString());
    }

    private static void pointClientAt(String url) {
        System.setProperty(FeedbackClient.SERVER_URL_PROPERTY, url);
    }

    private static FeedbackActivity start() {
        // setup runs create, start, postCreate, resume and visible, so the form is fully laid out
        // when it is returned.
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        return controller.get();
    }

    private static void type(FeedbackActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void send(FeedbackActivity activity) {
        // Calls the menu handler directly with a fake item carrying the send action id, so no real
        // menu is inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
    }

    private static boolean isShowingMessage(String message) {
        // Only the most recent dialog is checked; an older dialog still on screen with the same
        // text would not count.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        // android.R.id.message is the message view of a platform AlertDialog; a dialog without
        // that view yields false.
        TextView view = (TextView) dialog.findViewById(android.R.id.message);
        return view != null && message.contentEquals(view.getText());
    }

    private static boolean findText(View view, String text) {
        // Searches the view tree depth-first and stops at the first TextView whose text equals the
        // target exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The owner's profile holds one e-mail row. */
    public static class OwnerContactsProvider extends EmptyContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns are whatever the caller asked for, and the row fills the first two;
            // MatrixCursor.addRow throws if the projection does not have exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"me@example.com", 1});
            return cursor;
        }
    }

    /**
     * Contacts provider for these tests: every query returns an empty cursor with the requested
     * columns, and every write does nothing.
     */
    public static class EmptyContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so Robolectric can register it under
            // the contacts authority.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
