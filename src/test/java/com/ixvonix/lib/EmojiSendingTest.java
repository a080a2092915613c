/*
 * Drives the emoji-sending activity end to end under Robolectric against a local emoji server.
 * Each test starts the activity through the app's launcher entry and waits for the category pager
 * to fill from the server. It then taps grid cells and checks the chooser intent that is started,
 * the files saved under the app's files directory and the history page. Static emoji, loader,
 * history and FileProvider state is reset before every test so one test's sends cannot show up in
 * the next. The helpers idle the main looper or poll with waitFor, because loading, saving and
 * recording finish asynchronously.
 */
package com.ixvonix.lib;

import static com.test.launcher.vn.Poll.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.android.launcher3.emoji.EmojiSendingActivity;
import com.test.launcher.vn.R;

import example.launcher.cdn.EmojiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EmojiSendingTest {

    // The emoji CDN's replacement; the app's requests go to it through emoji.cdn.url.
    private static final EmojiServer SERVER = startServer();

    /**
     * The current Robolectric application; its files directory is where the saved icons, the
     * stored list and the history are looked for.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startFromLauncherEntry so each test can destroy the activity it started; it stays
     * null until a test starts one.
     */
    private ActivityController<EmojiSendingActivity> controller;

    /**
     * Port 0 lets the server take any free port. The property is set while the SERVER field is
     * initialized at class load, so it is in place before any test starts the activity.
     */
    private static EmojiServer startServer() {
        try {
            EmojiServer server = EmojiServer.start(0);
            System.setProperty("emoji.cdn.url", server.getBaseUrl());
            return server;
        } catch (Exception e) {
            // A static field initializer cannot throw a checked exception, so a failed start is
            // rethrown unchecked and fails the loading of the whole class.
            throw new RuntimeException(e);
        }
    }

    @AfterClass
    public static void stopServer() {
        // One server serves every test of the class, so it is stopped only once, after all of them
        // have run.
        SERVER.stop();
    }

    // The list, the history, the loader's state and FileProvider's roots are static and outlive a test.
    @Before
    public void forgetEarlierEmoji() throws Exception {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A new empty category list means the pager holds only what the current test loads; the
        // cache flag, the sync flag and the history store are cleared the same way, and the
        // history's entries and initialized flag are emptied so its page starts blank.
        ReflectionHelpers.setStaticField(EmojiManager.class, "sEmojiIconCategoryList", new EmojiIconCategoryList());
        ReflectionHelpers.setStaticField(EmojiManager.class, "sCacheRead", false);
        ReflectionHelpers.setStaticField(EmojiListLoader.class, "isSyncing", false);
        ReflectionHelpers.setField(EmojiHistoryManager.INSTANCE, "mStore", null);
        EmojiHistory history = EmojiHistoryManager.INSTANCE.getEmojiHistory();
        history.setEmojiIconList(Collections.<EmojiHistory.EmojiIconHistory>emptyList());
        history.setMInitalized(false);
    }

    /**
     * A tap on the first smileys icon must start a chooser that wraps an image SEND through the
     * app's FileProvider, save the icon under files/emoji_icon, record it in the history and store
     * the category list.
     */
    @Test
    public void desktopEntryShowsTheServersCategoriesAndATapSharesTheSavedEmoji() throws Exception {
        EmojiSendingActivity activity = startFromLauncherEntry();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.emoji_category_pager);
        // the history, then the server's three categories; the first of these is shown
        assertEquals(4, pager.getAdapter().getCount());
        // Index 0 is the history page, so index 1 is the first server category.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView smileys = grid(activity, "smileys");
        // The server's smileys category is expected to hold eight icons.
        assertEquals(8, smileys.getAdapter().getItemCount());

        // The returned intent is the chooser; the SEND intent it offers is carried in its
        // EXTRA_INTENT.
        Intent chooser = send(activity, smileys, 0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The icon is shared through a content URI of the app's file provider authority, not
        // through a file path.
        assertEquals("com.test.launcher.vn.provider.files", uri.getAuthority());
        // the PNG is kept as a JPEG in files/emoji_icon
        File saved = new File(app.getFilesDir(), "emoji_icon/smileys_01.jpg");
        // A non-empty file shows the icon was fully written before the chooser was started.
        assertTrue(saved.length() > 0);
        assertEquals(Collections.singletonList("smileys_01.jpg"), historyShown(activity));
        // the list was kept for the next start
        assertTrue(new File(app.getFilesDir(), "emoji_list.dat").exists());
        // Each test destroys the activity it started through the shared controller field.
        controller.destroy();
    }

    /**
     * Sends smileys, then party, then smileys again. That must leave two history entries with
     * smileys first, since a repeat moves the existing entry to the front instead of adding a
     * second one.
     */
    @Test
    public void historyShowsEachSentEmojiOnceNewestFirstAndKeepsIt() throws Exception {
        EmojiSendingActivity activity = startFromLauncherEntry();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.emoji_category_pager);
        RecyclerView smileys = grid(activity, "smileys");
        send(activity, smileys, 0);
        // Page 3 holds the party category; with the history at 0, that is the last of the three
        // server pages.
        pager.setCurrentItem(3, false);
        send(activity, grid(activity, "party"), 0);
        // Back to page 1 so the smileys page is the one shown when its cell is tapped.
        pager.setCurrentItem(1, false);
        send(activity, grid(activity, "smileys"), 0);
        assertEquals(Arrays.asList("smileys_01.jpg", "party_01.gif"), historyShown(activity));
        // a GIF is kept as it came
        assertTrue(new File(app.getFilesDir(), "emoji_icon/party_01.gif").length() > 0);

        // sent again from the history, the GIF comes first
        pager.setCurrentItem(0, false);
        // Position 1 of the history grid is party_01.gif, the older of its two entries at this
        // point.
        Intent chooser = send(activity, grid(activity, EmojiHistory.ID_EMOJI_HISTORY_CATEGORY), 1);
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("party_01.gif", uri.getLastPathSegment());
        assertEquals(Arrays.asList("party_01.gif", "smileys_01.jpg"), historyShown(activity));
        // The activity is destroyed before the store is read, so the check covers what outlives
        // the screen.
        controller.destroy();

        // the store holds the same order for the next start
        final List<String> stored = new ArrayList<>();
        // A new store on the same application reads the saved history back; the result arrives in
        // the callback, not as a return value.
        new EmojiIconHistoryStore(app).loadEmojiIcons(new EmojiIconHistoryStore.ResultCallback<List<EmojiHistory.EmojiIconHistory>>() {
            @Override
            public void onResult(List<EmojiHistory.EmojiIconHistory> result) {
                for (EmojiHistory.EmojiIconHistory emoji : result) {
                    stored.add(emoji.getEmojiPath());
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        // An empty list means the callback has not delivered yet, so polling stops as soon as any
        // entry arrives.
        waitFor(() -> !stored.isEmpty());
        assertEquals(Arrays.asList("party_01.gif", "smileys_01.jpg"), stored);
    }

    /**
     * An icon the server cannot serve must show and then close a progress dialog, and leave no
     * chooser, no history entry and no saved file.
     */
    @Test
    public void anEmojiThatCannotBeLoadedIsNeitherSharedNorRecorded() throws Exception {
        EmojiSendingActivity activity = startFromLauncherEntry();
        EmojiCategoryFragment fragment = (EmojiCategoryFragment) fragment(activity, "smileys");
        // a path the server does not have
        fragment.getEmojiIconClickListener().onEmojiIconClicked(
                new EmojiIconCategory.EmojiIcon(EmojiIconType.IMAGE, "smileys/99.png"));
        // The click shows the loading dialog at once; its closing is the sign that the failed load
        // has finished.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        waitFor(() -> !loading.isShowing());
        // Idling runs any main-thread work posted after the dialog closed, so a late chooser start
        // or history update would still be caught.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(historyShown(activity).isEmpty());
        // The name follows the category_number.jpg pattern that successful sends produce.
        assertFalse(new File(app.getFilesDir(), "emoji_icon/smileys_99.jpg").exists());
        controller.destroy();
    }

    // Started as the desktop shortcut starts it: the app's launcher entry for the activity.
    private EmojiSendingActivity startFromLauncherEntry() throws Exception {
        // Resolving MAIN/LAUNCHER within the app's package checks that the activity is listed as a
        // launcher entry. If it is not, intent stays null and the assertion fails.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent intent = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(EmojiSendingActivity.class.getName())) {
                intent = new Intent(main).setClassName(app, info.activityInfo.name);
            }
        }
        assertNotNull(intent);
        // setup takes the activity through create, start, resume and visible; the controller is
        // kept so the test can destroy the activity later.
        controller = Robolectric.buildActivity(EmojiSendingActivity.class, intent).setup();
        final EmojiSendingActivity activity = controller.get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.emoji_category_pager);
        // A count above 1 means at least one server category has been added after the history
        // page.
        waitFor(() -> pager.getAdapter().getCount() > 1);
        return activity;
    }

    /**
     * Idles the main looper first so fragments from pending transactions are listed. It returns
     * the page whose category matches, or throws an AssertionError if no page does.
     */
    private static Fragment fragment(EmojiSendingActivity activity, String category) throws Exception {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseEmojiCategoryFragment
                    && category.equals(((BaseEmojiCategoryFragment) fragment).getEmojiCategory())) {
                return fragment;
            }
        }
        throw new AssertionError("no page for " + category);
    }

    private static RecyclerView grid(EmojiSendingActivity activity, String category) throws Exception {
        // Polls until at least one cell is laid out, because the icons arrive asynchronously.
        final RecyclerView grid = (RecyclerView) fragment(activity, category).getView().findViewById(R.id.emoji_list_recycler_view);
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Returns the chooser intent started by tapping the laid-out child at position; position
     * counts the grid's visible children, not adapter items.
     */
    private static Intent send(EmojiSendingActivity activity, RecyclerView grid, int position) throws Exception {
        // the history orders by millisecond time stamp: a user's taps never share one, so neither may these
        final long last = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > last);
        // peek leaves the started intent queued until it appears; getNextStartedActivity then
        // removes it, so a later send sees only its own.
        grid.getChildAt(position).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        return started;
    }

    // The file names the history page shows, in its order.
    private static List<String> historyShown(EmojiSendingActivity activity) throws Exception {
        // Reads the adapter directly instead of the laid-out views, so entries not yet drawn still
        // count.
        BaseEmojiCategoryFragment.EmojiListAdapter adapter =
                ((BaseEmojiCategoryFragment) fragment(activity, EmojiHistory.ID_EMOJI_HISTORY_CATEGORY)).mEmojiListAdapter;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((EmojiHistory.EmojiIconHistory) adapter.getItem(i)).getEmojiPath());
        }
        return names;
    }



}
