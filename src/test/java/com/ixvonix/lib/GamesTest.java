/*
 * Exercises the game features under Robolectric against the shared local game server. It covers
 * opening a center through the alias activity as remote config chooses, loading and retrying the
 * list, and playing a game with its downloaded zip and JavaScript bridge. It also covers the
 * checks that drop bad zips and refuse unsafe names. Network state is set on both the app's
 * context and the game library's context, and remote config values are cleared after each test.
 * GameListManager is a singleton, so its games and cache folder carry over between tests; the
 * helpers poll, run loopers by hand or read private fields where work runs off the main looper.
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.launcher3.game.GameCenterActivity;
import com.android.launcher3.game.WebGameCenterActivity;
import com.android.launcher3.kikawidget.AliasGameCenterActivity;
import com.obtetix.lib.game.activities.MGFullScreenAdActivity;
import com.obtetix.lib.game.activities.MGWebGamingActivity;
import com.obtetix.lib.game.services.MGDownloadService;
import com.obtetix.lib.game.utils.MGGame;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * The current Robolectric application; it is one of the two contexts whose network state
     * setOnline changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // The replacement game server; MGRequestManager's requests go to it through mg.api.url, the
    // game center's pictures through mg.image.url.
    @BeforeClass
    public static void startServer() throws Exception {
        // GameTestServer starts the server only once, so every test class that calls it shares the
        // one server.
        GameTestServer.start();
    }

    @Before
    public void online() {
        // Every test starts online; a test that needs to be offline switches itself.
        setOnline(true);
    }

    @After
    public void clearConfig() {
        // Values set for one test are removed so the next test sees the defaults again.
        FirebaseRemoteConfig.clearValuesForTest();
    }

    /**
     * Page id 0 must route the alias to the native center, which lists the server's three games; a
     * tap on the first card plays it.
     */
    @Test
    public void desktopIconOpensTheGameCenterListingTheServersGamesAndATapPlaysOne() throws Exception {
        // Remote config's game page 0 is the native game center
        FirebaseRemoteConfig.setValueForTest("game_page_id", "0");
        // The alias only forwards, so the next started activity shows which center remote config
        // chose.
        AliasGameCenterActivity alias = Robolectric.buildActivity(AliasGameCenterActivity.class).setup().get();
        Intent next = shadowOf(alias).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), next.getComponent().getClassName());

        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) center.findViewById(R.id.mg_game_list_rv);
        // Waits for all three server games and at least one laid-out card before checking
        // visibility.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.mg_game_loading_pb).getVisibility());
        // Each card shows the game's picture from the game service, then its Play button.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.mg_play).getVisibility() == View.VISIBLE);

        // The click starts the gaming activity with the game serialized in its "game" extra; the
        // server's first game is named Space Run.
        list.getChildAt(0).performClick();
        Intent play = shadowOf(center).getNextStartedActivity();
        assertEquals(MGWebGamingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Space Run", ((MGGame) play.getSerializableExtra("game")).getName());
    }

    /**
     * Offline, the center shows its error view; once back online, its retry button loads the list
     * and hides the error view.
     */
    @Test
    public void withoutNetworkTheErrorViewShowsAndRetryLoadsTheList() throws Exception {
        setOnline(false);
        // Built offline; idling lets the center's load attempt run and show the error container.
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup error = (ViewGroup) center.findViewById(R.id.mg_network_error_container);
        assertEquals(View.VISIBLE, error.getVisibility());
        View retry = error.findViewById(R.id.empty_btn_empty);
        assertNotNull(retry);

        setOnline(true);
        // Retry runs after the network is back, so this request can reach the server.
        retry.performClick();
        final RecyclerView list = (RecyclerView) center.findViewById(R.id.mg_game_list_rv);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
    }

    /**
     * Game 1 first loads its remote page, and its zip is downloaded and unpacked to a local
     * index.html. Its bridge then answers a reward request through JavaScript and starts the
     * full-screen ad screen.
     */
    @Test
    public void aGameLoadsItsPageThenItsCheckedUnzippedCopyAndTheBridgeRewardsAndShowsAds() throws Exception {
        // Both ad units are configured before the activity is built.
        GameConfig.setRewardUnit("game_reward", null, null);
        GameConfig.setBannerUnit("game_interstitial", null, null);
        // Game 1 is the one whose zip is expected under the name Block Drop.zip.
        final MGGame game = loadedGames().get(1);
        MGWebGamingActivity activity = Robolectric.buildActivity(MGWebGamingActivity.class,
                MGWebGamingActivity.createIntent(app, game, false)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.mg_web_view);
        // no local copy yet: the page itself, and the zip is fetched by the download service
        assertEquals(game.getUrl(), shadowOf(web).getLastLoadedUrl());
        // Starting the activity queued a download service request for the zip; the service is
        // built and run by hand because Robolectric only records service starts.
        runDownloadOf(game.getZipUrl());
        final File zip = new File(cacheDir(), "Block Drop.zip");
        waitFor(zip::exists);
        // the checked zip is unpacked on the manager's work looper
        GameListManager.getInstance().resolveGameUrl(game, null);
        // Running the work looper's queued tasks performs the unzip posted by the call above.
        shadowOf(((android.os.Handler) ReflectionHelpers.getField(GameListManager.getInstance(), "workHandler")).getLooper()).idle();
        final String local = "file://" + cacheDir() + "/Block Drop/index.html";
        // Once the folder exists, the same call resolves to the local file instead of the remote
        // page.
        waitFor(() -> local.equals(GameListManager.getInstance().resolveGameUrl(game, null)));

        // The bridge is registered on the WebView under the name kikagame.
        MGWebGamingActivity.JavascriptBridge bridge =
                (MGWebGamingActivity.JavascriptBridge) shadowOf(web).getJavascriptInterface("kikagame");
        // Advancing the main looper by a second lets the activity's delayed setup run before the
        // bridge is called.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        bridge.handleReward();
        ShadowLooper.idleMainLooper();
        // The reward result reaches the page as an evaluated onReward(true) call.
        assertEquals("javascript:onReward(true)", shadowOf(web).getLastEvaluatedJavascript());
        bridge.handleAd();
        ShadowLooper.idleMainLooper();
        // started from the game library's context (the first application of this run)
        Intent ad = shadowOf(app).getNextStartedActivity();
        // When the start is not recorded on this test's application, it was made from the game
        // library's context. That context's base holds its own main thread, whose instrumentation
        // shadow records the started intent.
        if (ad == null) {
            Object thread = ReflectionHelpers.getField(((android.content.ContextWrapper) GameApp.getContext()).getBaseContext(), "mMainThread");
            ad = ReflectionHelpers.callInstanceMethod(shadowOf((android.app.Instrumentation) ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation")), "getNextStartedActivity");
        }
        assertEquals(MGFullScreenAdActivity.class.getName(), ad.getComponent().getClassName());
    }

    /**
     * A tap on the more-games button must move the list header's top margin from negative to 0 and
     * show the mask behind it.
     */
    @Test
    public void theMoreGamesButtonSlidesTheGameListHeaderFullyOpen() throws Exception {
        GameConfig.setRewardUnit("game_reward", null, null);
        GameConfig.setBannerUnit("game_interstitial", null, null);
        MGWebGamingActivity activity = Robolectric.buildActivity(MGWebGamingActivity.class,
                MGWebGamingActivity.createIntent(app, loadedGames().get(0), false)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View header = activity.findViewById(R.id.mg_sh_head);
        // hidden above the screen at first
        assertTrue(((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin < 0);

        // After the tap, a second of looper time lets the slide finish before the final margin is
        // read.
        activity.findViewById(R.id.mg_iv_more_game).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mg_mask).getVisibility());
    }

    /**
     * Three refusals: a zip whose contents fail the MD5 check is deleted, a name with
     * parent-directory steps starts no download, and an entry that climbs out of the target folder
     * fails the unzip.
     */
    @Test
    public void aZipWithTheWrongMd5IsDroppedAndNamesOutsideTheFolderAreRefused() throws Exception {
        // Game 2's zip is Bubble Pop.zip; writing plain text there gives a file whose MD5 cannot
        // match.
        MGGame game = loadedGames().get(2);
        File zip = new File(cacheDir(), "Bubble Pop.zip");
        try (OutputStream out = new FileOutputStream(zip)) {
            out.write("not the game".getBytes());
        }
        // A failed check resolves to the remote url and deletes the zip.
        assertEquals(game.getUrl(), GameListManager.getInstance().resolveGameUrl(game, null));
        assertFalse(zip.exists());

        MGGame outside = loadedGames().get(2);
        outside.setName("../../escape");
        // Service starts queued earlier are drained, so the null check below sees only what this
        // call starts.
        clearStartedServices();
        // A name that would leave the cache folder still resolves to the remote url.
        assertEquals(outside.getUrl(), GameListManager.getInstance().resolveGameUrl(outside, null));
        assertNull(startedServices().getNextStartedService());

        // an entry that climbs out of the game's folder stops the unzip
        File bad = new File(cacheDir(), "bad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(bad))) {
            // The entry name climbs two folders above the target, and one byte of content is
            // enough to make it a file.
            out.putNextEntry(new ZipEntry("../../outside.html"));
            out.write(1);
        }
        try {
            ZipUtils.unzip(bad.getPath(), cacheDir() + "/bad");
            throw new AssertionError("unzipped outside the folder");
        } catch (java.io.IOException expected) {
            // The IOException is expected; the file must not exist one level above the cache
            // folder either.
            assertFalse(new File(cacheDir(), "../outside.html").exists());
        }
    }

    /**
     * At API 18 a refresh reports nothing to the listener; at the real level and offline, it
     * reports failure.
     */
    @Test
    public void belowApi19TheListIsNotAskedForAndWithoutNetworkItFails() {
        final List<String> results = new ArrayList<>();
        GameListManager.GameListListener listener = new GameListManager.GameListListener() {
            @Override
            public void onGamesLoaded() {
                results.add("loaded");
            }

            @Override
            public void onGamesFailed() {
                results.add("failed");
            }
        };
        GameListManager.getInstance().addListener(listener);
        setOnline(false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered only for this one call and restored in finally, so later code and
        // tests see the real level even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            GameListManager.getInstance().refreshGames();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // No callback at all means the refresh returned before making a request.
        assertTrue(results.isEmpty());
        GameListManager.getInstance().refreshGames();
        // Offline at the real level, the first callback the listener gets is a failure.
        assertEquals("failed", results.get(0));
    }

    /**
     * With no page id set, the alias must open the web center, which loads the FUN_BOX portal url.
     */
    @Test
    public void remoteConfigPicksTheWebPortalWhichTheWebGameCenterLoads() {
        // the default game page id (1) is the first web portal, which the desktop icon opens
        AliasGameCenterActivity alias = Robolectric.buildActivity(AliasGameCenterActivity.class).setup().get();
        Intent intent = shadowOf(alias).getNextStartedActivity();
        assertEquals(WebGameCenterActivity.class.getName(), intent.getComponent().getClassName());
        WebGameCenterActivity activity = Robolectric.buildActivity(WebGameCenterActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.game_web_view);
        assertEquals(GameCenterIntents.GameCenterType.FUN_BOX.url, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Refreshes and waits only when the singleton has no games yet, so later tests reuse the list
     * already loaded.
     */
    private List<MGGame> loadedGames() throws Exception {
        if (!GameListManager.getInstance().hasGames()) {
            GameListManager.getInstance().refreshGames();
            waitFor(() -> GameListManager.getInstance().hasGames());
        }
        return GameListManager.getInstance().getGames();
    }

    /** Runs the download service for the started request of this url. */
    private void runDownloadOf(String url) throws Exception {
        // Takes started service intents in order and drops those for other urls until one matches;
        // if none matches, it throws an AssertionError.
        Intent intent;
        while ((intent = startedServices().getNextStartedService()) != null) {
            if (url.equals(intent.getStringExtra("url"))) {
                // startCommand(0, 1) delivers the intent with no flags and start id 1.
                MGDownloadService service = Robolectric.buildService(MGDownloadService.class, intent).create().startCommand(0, 1).get();
                // the service downloads on its own looper
                shadowOf(((android.os.Handler) ReflectionHelpers.getField(service, "handler")).getLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no download of " + url);
    }

    private org.robolectric.shadows.ShadowApplication startedServices() {
        // Services are started from the game library's application context, so that application's
        // shadow is the one that records them.
        return shadowOf((Application) GameApp.getContext().getApplicationContext());
    }

    private void clearStartedServices() {
        // Removes every queued service start so the next check sees only new ones.
        while (startedServices().getNextStartedService() != null) {
        }
    }

    /** The manager's games folder (made on its first use, possibly under an earlier test's files). */
    private String cacheDir() throws Exception {
        // Reads the private field by reflection; mkdirs recreates the folder in case an earlier
        // test's files were removed with it.
        Field field = GameListManager.class.getDeclaredField("cacheDir");
        field.setAccessible(true);
        String dir = (String) field.get(GameListManager.getInstance());
        new File(dir).mkdirs();
        return dir;
    }

    private void setOnline(boolean online) {
        // The app and the game library each have their own context, and both connectivity services
        // are set. A null active network reads as offline; the other branch reports a connected
        // Wi-Fi network.
        for (Context context : new Context[] {app, GameApp.getContext()}) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (online) {
                shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        android.net.NetworkInfo.State.CONNECTED));
            } else {
                shadowOf(cm).setActiveNetworkInfo(null);
            }
        }
    }

}
