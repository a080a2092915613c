/*
 * A RelativeLayout that hands every touch event to an optional listener before normal dispatch.
 * Outside code can observe touches aimed at this layout or its children without consuming them.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchInterceptLayout extends RelativeLayout {
    private TouchListener touchListener;

    public TouchInterceptLayout(Context context) {
        super(context);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes: super dispatches every event afterwards, so children receive
        // touches as usual whether or not a listener is set.
        if (touchListener != null) {
            touchListener.onDispatchTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setOnDispatchTouchEventListener(TouchListener listener) {
        touchListener = listener;
    }

    public interface TouchListener {
        void onDispatchTouch(MotionEvent ev);
    }
}
