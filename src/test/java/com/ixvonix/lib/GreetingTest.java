/*
 * Checks when the launcher's greeting is shown and what it says. Every test turns the greeting on
 * through remote config and clears the config afterwards. lastShown writes the last show time and
 * the day's count to preferences, then reloads the GreetingManager singleton so its decisions use
 * those values. One test sends a screen-on broadcast to a running Launcher and steps the main
 * looper until the greeting and then its ad screen appear; the others call shouldShow, the config
 * manager and pickContent directly.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.launchscreen.greeting.activity.GreetingAdActivity;
import com.android.launcher3.launchscreen.greeting.view.GreetingView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.test.launcher.vn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GreetingTest {
    /**
     * The Robolectric application, whose preferences lastShown writes and whose broadcasts reach
     * the launcher.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Set before each test so only tests that change it see the greeting turned off.
        FirebaseRemoteConfig.setValueForTest("show_greeting", "on");
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.clearValuesForTest();
    }

    /** Stores the last greeting minutesAgo minutes back, with the day's count, and reloads the manager. */
    private GreetingManager lastShown(int minutesAgo, int count) {
        // minutesAgo is taken back from now, so lastShown(120, 1) stores a time two hours earlier
        // with one greeting counted today.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MINUTE, -minutesAgo);
        PreferenceHelper.getPreferences(context).edit()
                .putString("greeting_last", SimpleDateFormat.getDateTimeInstance().format(last.getTime()))
                .putInt("pref_greeting_current_count", count)
                .commit();
        GreetingManager manager = GreetingManager.getInstance();
        // Preferences are committed before this, so reload reads the new values at once rather
        // than what the singleton held from an earlier test.
        manager.reload();
        return manager;
    }

    @Test
    public void screenOnShowsTheGreetingThenItsAd() throws Exception {
        // Two hours after the last greeting, with one shown today, the greeting is within the
        // default limits.
        lastShown(120, 1);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ViewGroup container = (ViewGroup) launcher.findViewById(R.id.greeting_container);

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // one task at a time: the ad's load is posted after the greeting shows
        for (int i = 0; i < 20 && container.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        GreetingView view = (GreetingView) container.getChildAt(0);
        assertNotNull(view);
        assertFalse(((TextView) view.findViewById(R.id.greeting_title)).getText().toString().isEmpty());

        // The stand-in ad loads; the greeting gives way to the ad's screen
        Intent started = null;
        // Polls in real time for up to 10 seconds, idling the main looper and sleeping 20 ms each
        // round, until an activity start is recorded.
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(started);
        assertEquals(GreetingAdActivity.class.getName(), started.getComponent().getClassName());
        // By the time the ad screen starts, the greeting view has been removed from its container.
        assertEquals(0, container.getChildCount());
        launcher.finish();
    }

    @Test
    public void intervalAndDailyCapDecide() {
        // default remote values: one hour apart, at most 24 a day
        assertFalse(lastShown(10, 1).shouldShow());
        assertTrue(lastShown(61, 24).shouldShow());
        assertFalse(lastShown(61, 25).shouldShow());
        FirebaseRemoteConfig.setValueForTest("show_greeting", "off");
        // Turning the switch off blocks the greeting even when the interval and cap allow it.
        assertFalse(lastShown(120, 1).shouldShow());
    }

    @Test
    public void aMaxAdLoadTimeThatIsNoNumberFallsBackToTheDefault() {
        // the greeting's timer reads this every step; a bad remote value must not stop it
        FirebaseRemoteConfig.setValueForTest("greeting_view_max_load_ad_time_ms", "7s");
        // "7s" cannot be read as a number, so the expected 7000 is the fallback.
        assertEquals(7000, ConfigManager.getInstance().getGreetingViewMaxLoadAdTimeMs());
    }

    @Test
    public void contentFollowsHourAndLocale() {
        // Zero minutes and zero count only give the manager current values; pickContent takes its
        // hour and locale as arguments.
        GreetingManager manager = lastShown(0, 0);
        // Hour 8 in the US and hour 20 in the UK each match a rule; hour 23 in the US matches
        // none.
        assertEquals("Good morning", manager.pickContent(8, Locale.US).title);
        assertEquals("Good evening", manager.pickContent(20, Locale.UK).title);
        // no rule for the hour: the default rule
        assertEquals("Good night", manager.pickContent(23, Locale.US).title);
        // a random area: no title, one of the random messages
        GreetingManager.GreetingContent random = manager.pickContent(8, new Locale("en", "IN"));
        // The random-area content has an empty title, and its message is one of the two random
        // messages.
        assertEquals("", random.title);
        assertTrue(random.message.equals("Have a great day!") || random.message.equals("Smile, it's a new moment."));
    }
}
