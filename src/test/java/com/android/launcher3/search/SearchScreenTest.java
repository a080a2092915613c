/*
 * Tests the launcher's search screen end to end against local HTTP servers. Static initialisers
 * start a trends and search server and a top-sites server and publish their URLs through system
 * properties, and a class-level hook starts the theme store and game servers. Each test installs
 * three apps, clears the search history, opens the search screen from the launcher's search bar,
 * then types into the query field and clicks views. Suggestions, history and server data arrive on
 * the worker looper and on other threads. The helpers therefore idle both loopers, and waitFor
 * polls with real sleeps.
 */
package com.android.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.search.activities.KikaSearchActivity;
import com.android.launcher3.search.activities.KikaSearchSettingsActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.trends.TrendsServer;
import com.ixvonix.lib.AppChooserListener;
import com.ixvonix.lib.GameTestServer;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.SearchDataManager;
import com.ixvonix.lib.SearchHistoryManager;
import com.ixvonix.lib.ShortcutInfo;
import com.ixvonix.lib.SwitchSettingItemView;
import com.ixvonix.lib.ThemeStoreTestServer;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.siteplug.SitePlugServer;
import com.test.launcher.vn.DeviceApps;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchScreenTest {

    /**
     * Static fields, so the servers start once per class load and the system properties are set
     * before any activity reads them.
     */
    private static final TrendsServer TRENDS = startTrends();
    private static final SitePlugServer SITES = startSites();

    private static TrendsServer startTrends() {
        try {
            // Port 0 asks for any free port; the real URLs are then read back from the server.
            TrendsServer server = TrendsServer.start(0);
            System.setProperty("trends.url", server.getTrendsUrl());
            System.setProperty("search.url", server.getSearchUrl());
            System.setProperty("mobitech.trends.url", server.getMobitechTrendsUrl());
            System.setProperty("mobitech.search.url", server.getMobitechSearchUrl());
            // Other people's searches make the trending words: "weather" twice, "football" once.
            for (String q : new String[] {"football", "weather", "weather"}) {
                // Reading one byte is enough to make the request reach the server. The three
                // queries give weather two hits and football one, which the trending test expects
                // as two words.
                try (InputStream in = new URL(server.getSearchUrl() + q).openStream()) {
                    in.read();
                }
            }
            return server;
        } catch (IOException e) {
            // Wrapped in an unchecked AssertionError because a static initialiser cannot throw the
            // checked IOException.
            throw new AssertionError(e);
        }
    }

    private static SitePlugServer startSites() {
        try {
            // The top sites the server returns, in this order. The tests expect their hosts as the
            // first two labels.
            SitePlugServer server = SitePlugServer.start(0, Arrays.asList("http://news.example", "http://mail.example"));
            System.setProperty("siteplug.url", server.getUrl());
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // The theme store's and the game service's stand-ins, for the recommend and online games blocks.
    @BeforeClass
    public static void startStoreAndGames() throws Exception {
        ThemeStoreTestServer.start();
        GameTestServer.start();
    }

    private Context context;
    private Launcher launcher;
    private ActivityController<KikaSearchActivity> searchController;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        for (String app : new String[] {"Camera", "Calculator", "Maps"}) {
            DeviceApps.install(context, "com.example." + app.toLowerCase(), app);
        }
        // History lives in a process-wide singleton, so each test starts it empty.
        SearchHistoryManager.getInstance().clearHistory();
    }

    /**
     * Saves still running on other threads when the test ends (the history on the worker looper,
     * the device id with the once-per-process top sites fetch) lose their write to Robolectric's
     * reset and then wait for it forever, stalling the next idle; the fetch's answer would be
     * dropped too. So each test waits for the top sites and the worker.
     */
    @After
    public void finishBackgroundWork() throws InterruptedException {
        // Clears remote config overrides so a value set in one test does not carry into the next.
        // Every test must have called openSearch, or searchController is null on the next line.
        FirebaseRemoteConfig.clearValuesForTest();
        ViewGroup sites = (ViewGroup) searchController.get().findViewById(R.id.top_sites_list);
        // A non-empty first label means the top sites fetch has answered.
        waitFor(() -> ((TextView) sites.getChildAt(0)).getText().length() > 0);
        idle();
    }

    private static void idle() {
        // Runs two rounds because work on one looper can post to the other. The main looper
        // advances 1 s each round so short delayed posts also run.
        for (int i = 0; i < 2; i++) {
            shadowOf(AppChooserListener.getWorkerLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Polls until the condition holds, for the work done on other threads (servers, rx io). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 100 tries, each an idle plus a 50 ms sleep. The final assert makes a timeout fail
        // the test instead of passing silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The search screen as the launcher's search bar opens it. */
    private KikaSearchActivity openSearch() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        launcher.findViewById(R.id.search_bar).performClick();
        // Clicking the bar starts the search activity. Its recorded intent is reused so the screen
        // gets the same extras as a real open. The controller is kept for pause/resume and for the
        // After hook.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(KikaSearchActivity.class.getName(), intent.getComponent().getClassName());
        searchController = Robolectric.buildActivity(KikaSearchActivity.class, intent).setup();
        idle();
        return searchController.get();
    }

    private static void type(KikaSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_query)).setText(text);
        // setText fires the screen's text listeners; idling lets the filtering and any posted work
        // run.
        idle();
    }

    private static List<String> texts(View list) {
        RecyclerView rv = (RecyclerView) list;
        // RecyclerView creates rows only after measure and layout. The 720 px width and 2000 px
        // height cap bound that layout, and only attached rows are read, so rows past the cap
        // would be missed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // suggestion rows (SuggestionViewBase) hold their text in text1
            TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.text1);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static String loadedUrl(KikaSearchActivity search) {
        return shadowOf((WebView) search.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void searchBarOpensSearchWhereTypingFindsAppsAndSubmittingShowsResults() {
        KikaSearchActivity search = openSearch();
        type(search, "cam");
        RecyclerView apps = (RecyclerView) search.findViewById(R.id.local_search_app_suggestions_view);
        assertEquals(Arrays.asList("Camera"), texts(apps));

        apps.getChildAt(0).performClick();
        // Tapping an app suggestion launches that app's package.
        assertEquals("com.example.camera", shadowOf(search).getNextStartedActivity().getComponent().getPackageName());

        // Leading, trailing and repeated spaces are expected to collapse into a single %20 in the
        // keywords parameter.
        type(search, "  cat   pictures ");
        search.findViewById(R.id.search_button).performClick();
        // Mobitech's search (the remote config's default), the query's spaces collapsed.
        assertTrue(loadedUrl(search), loadedUrl(search).startsWith(TRENDS.getMobitechSearchUrl()));
        assertTrue(loadedUrl(search), loadedUrl(search).contains("&keywords=cat%20pictures&"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.web_view_container).getVisibility());

        // Back closes the result page before the screen.
        search.onBackPressed();
        assertEquals(View.GONE, search.findViewById(R.id.web_view_container).getVisibility());
        assertFalse(search.isFinishing());
    }

    @Test
    public void blankQueryStartsNoSearch() {
        KikaSearchActivity search = openSearch();
        // A query of only spaces must load no URL and write no history.
        type(search, "   ");
        search.findViewById(R.id.search_button).performClick();
        idle();
        assertNull(loadedUrl(search));
        assertEquals(0, SearchHistoryManager.getInstance().getHistoryQueries().size());
    }

    @Test
    public void hiddenAppsAreNotSuggested() {
        // Turns off the preference keyed by pref_key_visible_in_search before the launcher starts,
        // so hidden apps stay out of search.
        PreferenceHelper.getDefaultPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_key_visible_in_search), false).commit();
        KikaSearchActivity search = openSearch();
        ShortcutInfo maps = null;
        // The first loop leaves maps as the last hidden item, if any. The second replaces it with
        // a shortcut for the app titled Maps. contentEquals is used because title is a
        // CharSequence.
        for (ShortcutInfo item : launcher.getAppChooserListener().getHiddenAppsManager().getAppsModel().getItems()) {
            maps = item;
        }
        for (com.android.launcher3.AppInfo app : launcher.getAppChooserListener().getApps()) {
            if ("Maps".contentEquals(app.title)) {
                maps = app.makeShortcut();
            }
        }
        launcher.getHiddenAppsManager().addHiddenApp(maps, null);
        idle();
        type(search, "ma");
        assertEquals(new ArrayList<String>(), texts(search.findViewById(R.id.local_search_app_suggestions_view)));
    }

    @Test
    public void historyKeepsTwelveNewestFirstShowsSixAndIsCleared() throws InterruptedException {
        KikaSearchActivity search = openSearch();
        // Thirteen searches against a twelve-entry cap. q1, the oldest, is dropped, leaving q13 at
        // index 0 and q2 at index 11. The history list shows only the newest six.
        for (int i = 1; i <= 13; i++) {
            type(search, "q" + i);
            search.findViewById(R.id.search_button).performClick();
            idle();
        }
        waitFor(() -> SearchHistoryManager.getInstance().getHistoryQueries().size() == 12);
        assertEquals("q13", SearchHistoryManager.getInstance().getHistoryQueries().get(0));
        assertEquals("q2", SearchHistoryManager.getInstance().getHistoryQueries().get(11));
        assertEquals(Arrays.asList("q13", "q12", "q11", "q10", "q9", "q8"),
                texts(search.findViewById(R.id.search_history_list)));

        // A past query is suggested while typing.
        type(search, "q1");
        // "q1" is a prefix of q13 (and of q10 to q12), so the newest is among the suggestions.
        assertTrue(texts(search.findViewById(R.id.search_suggestions_view)).contains("q13"));

        search.findViewById(R.id.search_history_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> SearchHistoryManager.getInstance().getHistoryQueries().isEmpty());
    }

    @Test
    public void suggestionRowMarksTheTypedPartAndATapSearchesIt() throws InterruptedException {
        KikaSearchActivity search = openSearch();
        // addQuery writes in the background, so the test waits before typing.
        SearchHistoryManager.getInstance().addQuery("q7");
        waitFor(() -> SearchHistoryManager.getInstance().getHistoryQueries().size() == 1);
        type(search, "q");
        // Typing alone must not start a search.
        assertNull(loadedUrl(search));
        RecyclerView suggestions = (RecyclerView) search.findViewById(R.id.search_suggestions_view);
        assertTrue(texts(suggestions).contains("q7"));

        // WebSearchSuggestionView: the typed "q" and the suggested "7" are styled apart
        View row = suggestions.getChildAt(texts(suggestions).indexOf("q7"));
        CharSequence text = ((TextView) row.findViewById(R.id.text1)).getText();
        // Two TextAppearanceSpans: one over the typed "q" and one over the suggested rest.
        assertEquals(2, ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.TextAppearanceSpan.class).length);
        row.performClick();
        idle();
        assertTrue(loadedUrl(search), loadedUrl(search).contains("keywords=q7&"));
    }

    @Test
    public void trendingWordsAndTopSitesComeFromTheirServers() throws InterruptedException {
        KikaSearchActivity search = openSearch();
        View trending = search.findViewById(R.id.trending_words_rv);
        // The words are shown (shuffled) each time the screen comes back.
        waitFor(() -> SearchDataManager.getInstance().getTrendingWords().length == 2);
        // The list is refilled on resume, so pausing and resuming shows the words once they have
        // arrived. Their order is shuffled, so only membership is checked.
        searchController.pause().resume();
        assertTrue(texts(trending).containsAll(Arrays.asList("weather", "football")));

        ViewGroup sites = (ViewGroup) search.findViewById(R.id.top_sites_list);
        waitFor(() -> "news.example".equals(((TextView) sites.getChildAt(0)).getText().toString()));
        assertEquals("mail.example", ((TextView) sites.getChildAt(1)).getText().toString());
        // The server has only two sites, so the third slot is hidden.
        assertEquals(View.GONE, sites.getChildAt(2).getVisibility());
        sites.getChildAt(1).performClick();
        // A tap loads the site's full URL in the result web view.
        assertEquals("http://mail.example", loadedUrl(search));
    }

    @Test
    public void onlineGamesAndRecommendsListTheirItemsWhichOpenOnATap() throws InterruptedException {
        KikaSearchActivity search = openSearch();
        search.findViewById(R.id.online_game_more).performClick();
        Intent games = shadowOf(search).getNextStartedActivity();
        assertEquals("com.android.launcher3.game.WebGameCenterActivity", games.getComponent().getClassName());
        // The more button opens the game center with the game service's page passed as the url
        // extra.
        assertEquals("http://games-one.example/", games.getStringExtra("url"));

        // The game service's games; a tap plays one
        ViewGroup gameItems = (ViewGroup) search.findViewById(R.id.online_game_items);
        waitFor(() -> gameItems.getChildCount() == 3);
        assertEquals("Space Run", ((TextView) gameItems.getChildAt(0)).getText().toString());
        gameItems.getChildAt(0).performClick();
        Intent game = shadowOf(search).getNextStartedActivity();
        assertEquals("com.android.launcher3.game.WebGameCenterActivity", game.getComponent().getClassName());
        // The game's URL is checked only by its path ending.
        assertTrue(game.getStringExtra("url"), game.getStringExtra("url").endsWith("/games/space_run/index.html"));

        // Remote config's other block: the theme store's recommended themes; a tap opens one's details
        FirebaseRemoteConfig.setValueForTest("search_recommend_type", "1");
        search = openSearch();
        ViewGroup recommends = (ViewGroup) search.findViewById(R.id.recommend_items);
        waitFor(() -> recommends.getChildCount() == 3);
        assertEquals("Blue Launcher Theme", ((TextView) recommends.getChildAt(0)).getText().toString());
        recommends.getChildAt(0).performClick();
        assertEquals(LauncherDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchHidesHistory() throws InterruptedException {
        KikaSearchActivity search = openSearch();
        type(search, "news");
        search.findViewById(R.id.search_button).performClick();
        // The history must exist before the query is cleared; an empty query then shows the
        // history view.
        waitFor(() -> SearchHistoryManager.getInstance().getHistoryQueries().size() == 1);
        type(search, "");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_view).getVisibility());

        // The engine icon opens the search settings, built here from its recorded intent.
        search.findViewById(R.id.search_engine_icon).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        KikaSearchSettingsActivity settings = Robolectric.buildActivity(KikaSearchSettingsActivity.class, intent).setup().get();
        ((SwitchSettingItemView) settings.findViewById(R.id.search_setting_history)).turnOff();

        // Pause and resume make the search screen re-read the setting, which now hides the
        // history.
        searchController.pause().resume();
        assertEquals(View.GONE, search.findViewById(R.id.search_history_view).getVisibility());
    }
}
