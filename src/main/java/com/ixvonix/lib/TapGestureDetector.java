/*
 * Turns raw MotionEvents into tap, single-tap and long-press callbacks, using timed runnables on a
 * Handler. A down records the point and schedules a long press; an up lifted within slop of the
 * down counts as a tap. The first tap of a round schedules a window that opens after the key
 * repeat delay and closes at the double-tap timeout. Reaching requiredTaps while the window is
 * open fires tapListener, and a round that closes with exactly one tap fires singleTapListener.
 * Every listener receives the most recent down point.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TapGestureDetector {
    public static interface GestureListener {
        void onGesture(PointF point);
    }

    /**
     * Runs longPressTimeout after a down. It clears tapPending so the following up is not counted,
     * and it reports only if the finger never moved beyond slop.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            tapPending = false;
            if (pressed && longPressListener != null) {
                longPressListener.onGesture(downPoint);
            }
        }
    };

    /**
     * Until this runs, taps after the first can raise the count but cannot fire tapListener.
     */
    private Runnable openWindowRunnable = new Runnable() {
        @Override
        public void run() {
            tapWindowOpen = true;
        }
    };

    /**
     * Runs at doubleTapTimeout after the first tap of a round and resets the round. If exactly one
     * tap was counted, it reports a single tap. If two taps came before the window opened, the
     * count is 2, so neither listener fires.
     */
    private Runnable closeWindowRunnable = new Runnable() {
        @Override
        public void run() {
            tapWindowOpen = false;
            boolean singleTap = tapCount == 1;
            tapCount = 0;
            upPoint = null;
            if (singleTap && singleTapListener != null) {
                singleTapListener.onGesture(downPoint);
            }
        }
    };

    private int repeatDelay;
    private int tapCount;
    private int requiredTaps;
    private int doubleTapTimeout;
    private int longPressTimeout;
    /**
     * Maximum allowed movement in pixels: 25dp converted at construction, which is 75px at a
     * density of 3.
     */
    private float slop;
    /**
     * True from a down until its up, a cancel or a long press.
     */
    private boolean tapPending;
    /**
     * True while the finger stays within slop of the down point; it gates the long press.
     */
    private boolean pressed;
    private boolean tapWindowOpen;
    /**
     * firstUpPoint holds the first tap's up point in the current round, and upPoint the latest
     * one.
     */
    private PointF downPoint, firstUpPoint, upPoint;
    private Handler handler;
    private GestureListener tapListener, singleTapListener, longPressListener;

    public TapGestureDetector(Context context, GestureListener tapListener, int requiredTaps) {
        this.tapListener = tapListener;
        this.requiredTaps = requiredTaps;
        this.repeatDelay = ViewConfiguration.getKeyRepeatDelay();
        this.doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
        this.slop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,25, context.getResources().getDisplayMetrics());
        // The runnables run on the looper of the thread that built the detector, so that thread
        // must have one.
        this.handler = new Handler();
    }

    public void setTapListener(GestureListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setSingleTapListener(GestureListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public void setLongPressListener(GestureListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void onTouchEvent(MotionEvent event) {
        // Uses getAction without masking, so multi-touch pointer actions match no case and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint = new PointF(event.getX(), event.getY());
                pressed = true;
                tapPending = true;
                handler.postDelayed(longPressRunnable, longPressTimeout);
                break;
            case MotionEvent.ACTION_UP:
                // Any up cancels a pending long press.
                handler.removeCallbacks(longPressRunnable);
                // Make sure this was a valid tap.
                if (tapPending) {
                    upPoint = new PointF(event.getX(), event.getY());
                    if (isWithinSlop(downPoint, upPoint)) {
                        handleTap();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    // Leaving slop only cancels long-press eligibility; the up is still checked
                    // against the down point separately.
                    if (!isWithinSlop(downPoint.x, downPoint.y, event.getX(), event.getY())) {
                        pressed = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops both the long press and any tap this press would have produced, but
                // leaves an open round running.
                pressed = false;
                tapPending = false;
                handler.removeCallbacks(longPressRunnable);
                break;
        }
    }

    /**
     * Only the first tap of a round clears old window runnables and schedules new ones.
     */
    private void handleTap() {
        if (tapCount == 0) {
            // reset
            handler.removeCallbacks(openWindowRunnable);
            handler.removeCallbacks(closeWindowRunnable);

            // open
            handler.postDelayed(openWindowRunnable, repeatDelay);

            // close
            handler.postDelayed(closeWindowRunnable, doubleTapTimeout);

            firstUpPoint = upPoint;
        }

        tapCount++;
        // With requiredTaps 2, a second tap after repeatDelay but before doubleTapTimeout, lifted
        // within slop of the first, fires tapListener. One that lands earlier raises the count to
        // 2 without firing.
        if (tapCount == requiredTaps && tapWindowOpen) {
            if (firstUpPoint == null || upPoint == null || isWithinSlop(upPoint, firstUpPoint)) {
                // Resetting the count here means the later close runnable sees 0 and reports no
                // single tap.
                tapCount = 0;
                upPoint = null;
                if (tapListener != null) {
                    tapListener.onGesture(downPoint);
                }
            }
        }
    }

    private boolean isWithinSlop(PointF p1, PointF p2) {
        return isWithinSlop(p1.x, p1.y, p2.x, p2.y);
    }
    private boolean isWithinSlop(float x1, float y1, float x2, float y2) {
        // Euclidean distance, strictly below slop. For example, dx 30 and dy 40 give 50px, which
        // passes only when slop exceeds 50.
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2)) < slop;
    }
}
