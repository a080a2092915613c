/*
 * Tests two lock screen views on their own, without the lock chain: the cleaner panel's button
 * wiring and battery text, and the swipe threshold of SwipeView. Callbacks are recorded as strings
 * in a list, so a single assertEquals checks both which callbacks ran and their order. drag
 * synthesises a horizontal touch gesture and is also used by LockChainTest to unlock.
 */
package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.lockscreen.view.custom.SwipeView;
import com.test.launcher.vn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /** The lock screen's cleaner panel: its buttons reach the lock screen's actions, and it shows the battery. */
    @Test
    public void cleanerPanelButtonsAndBattery() {
        final List<String> calls = new ArrayList<>();
        CleanerView panel = CleanerViewFactory.createView(RuntimeEnvironment.getApplication());
        // Callback names do not match the buttons; the recorded strings map boost to onCleanClick,
        // junk to onStopClick and battery to onCleanFinished.
        panel.setCleanerActionListener(new CleanerView.CleanerActionListener() {
            @Override
            public void onCleanClick() {
                calls.add("boost");
            }

            @Override
            public void onStopClick() {
                calls.add("junk");
            }

            @Override
            public void onCleanFinished() {
                calls.add("battery");
            }
        });
        View view = (View) panel;
        view.findViewById(R.id.btn_boost).performClick();
        view.findViewById(R.id.btn_junk).performClick();
        view.findViewById(R.id.btn_battery).performClick();
        // The exact list shows each button fired its own callback once, in click order.
        assertEquals("[boost, junk, battery]", calls.toString());

        // Level 40 of scale 50 is 40 × 100 / 50 = 80 %, and the charging status supplies the
        // "Charging" prefix.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        panel.setOnCompleteListener(new BatteryStatus(battery));
        assertEquals("Charging 80%", ((TextView) view.findViewById(R.id.tv_battery)).getText().toString());
    }

    /** A swipe past a third of the width unlocks (scroll to 0); a short one is cancelled. */
    @Test
    public void swipeUnlocksOnlyPastAThird() {
        SwipeView swipe = new SwipeView(RuntimeEnvironment.getApplication());
        // A width of 600 puts the threshold at 200 px: the 100 px drag falls short and the 400 px
        // drag passes it.
        swipe.layout(0, 0, 600, 1000);
        swipe.setSwipeHorizontalEnable(true);
        final List<String> calls = new ArrayList<>();
        swipe.setSwipeViewListener(new ScrollCallback() {
            @Override
            public void onScrollStart() {
                calls.add("start");
            }

            @Override
            public void onScrollFriction(float velocity) {
            }

            @Override
            public void onScrollPosition(int scrollX) {
            }

            @Override
            public void onScrollTo(int currentX, int finalX) {
                calls.add("to " + currentX);
            }

            @Override
            public void onScrollEnd() {
                calls.add("end");
            }

            @Override
            public void onScrollCancel() {
                calls.add("cancel");
            }
        });
        drag(swipe, 100);
        drag(swipe, 400);
        // The short drag gives start then cancel; the long drag gives start, onScrollTo with
        // currentX 0, then end.
        assertEquals("[start, cancel, start, to 0, end]", calls.toString());
        // After the settle time the view has scrolled at least its full width of 600.
        assertTrue(Math.abs(swipe.getScrollX()) >= 600);
    }

    /**
     * Presses at x = 50, moves half of dx and then all of dx 400 ms apart, and lifts at the final
     * point. It then runs 1 s of the main looper so the settle or cancel animation finishes before
     * the caller checks the results.
     */
    static void drag(SwipeView swipe, float dx) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 500, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 50 + dx / 2, 500, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, 50 + dx, 500, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 50 + dx, 500, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
