/*
 * Steps a horizontal scroll position toward one bound, frame by frame: the caller calls
 * startScroll, then polls update() and reads getCurrX(). startScroll stores the bounds and
 * velocities and uses the sign of the friction to pick the target bound. Each update() measures
 * elapsed animation time, steers the velocity toward the friction value, brakes within 60dp of the
 * target edge, and moves the position in whole pixels. The scroll ends when the position meets the
 * final coordinates, or at once through finish().
 */
package com.ixvonix.lib;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

/**
 * Scroller that provides parameters for customizing of fling distance.
 */
public class FlingScroller
{
    public FlingScroller(Context context)
    {
        // The edge zone is 60dp, for example 180px at density 3.0; inside it, update() brakes
        // toward the bound.
        mEdgeDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
        // Starts finished, so update() returns false until startScroll is called.
        setFinished(true);
    }

    private float mFriction = ViewConfiguration.getScrollFriction();

    private int mEdgeDistance;

    public final void setFriction(float friction)
    {
        mFriction = friction;
    }

    public float getFriction()
    {
        return mFriction;
    }

    public final boolean isFinished()
    {
        return mFinished;
    }

    public final void setFinished(boolean finished)
    {
        mFinished = finished;
    }

    public final int getDuration()
    {
        return mDuration;
    }

    public final int getCurrX()
    {
        return mCurrentX;
    }

    public final int getCurrY()
    {
        return mCurrentY;
    }

    public void resetPosition()
    {
        mCurrentX = 0;
        mCurrentY = 0;
    }

    public float getCurrVelocityX()
    {
        return mVelocityX;
    }

    public float getCurrVelocityY()
    {
        return mVelocityY;
    }

    public final int getFinalX()
    {
        return mFinalX;
    }

    public final int getFinalY()
    {
        return mFinalY;
    }

    public boolean update()
    {
        if (mFinished)
        {
            return false;
        }

        long curSystemTime = AnimationUtils.currentAnimationTimeMillis();
        int timePassed = (int) (curSystemTime - mLastUpdateTime);
        mLastUpdateTime = curSystemTime;

        // Frames less than 5ms apart only move the timestamp forward and report still running, so
        // the position changes only over intervals of 5ms or more.
        if (timePassed < 5)
        {
            return true;
        }

        // mLastDelta keeps a running average of frame time. A frame more than 5ms slower than that
        // average is clamped to average + 3, so an average of 16 and a 40ms gap use 19, and a
        // stall doesn't cause a jump.
        if (mLastDelta == 0)
        {
            mLastDelta = timePassed;
        }
        else if (timePassed > mLastDelta + 5)
        {
            timePassed = mLastDelta + 3;
        }
        else
        {
            mLastDelta = (mLastDelta + timePassed) / 2;
        }

        boolean edge = false;
        boolean fromLeft = false;
        float velocity = mVelocityX;
        float accel;

        // within the edge distance of a bound, the velocity changes based on the remaining distance
        if (mCurrentX < mMinX + mEdgeDistance && mFriction < 0)
        {
            fromLeft = true;
            edge = true;

            int dx = Math.abs(mCurrentX - mMinX);
            // Braking deceleration v²/2d, from v² = 2ad, brings the velocity to zero over the
            // remaining distance. At the bound itself dx is 0, and accel is set to 0 to avoid
            // dividing by zero.
            accel = dx == 0 ? 0 : velocity * velocity / 2 / dx;
            mVelocityX = timePassed * accel + velocity;
        }
        else if (mCurrentX > mMaxX - mEdgeDistance && mFriction > 0)
        {
            edge = true;

            int dx = Math.abs(mCurrentX - mMaxX);
            accel = dx == 0 ? 0 : -velocity * velocity / 2 / dx;
            mVelocityX = timePassed * accel + velocity;
        }
        else
        {
            mVelocityX = mFriction;
            accel = timePassed == 0 ? 0 : (mVelocityX - velocity) / timePassed;
        }

        // Accumulates fractional movement and carries the remainder. For example, 2.7 gives a 2px
        // step and keeps 0.7, and -2.7 gives -2 and keeps -0.7.
        mSplineOffsetX += velocity * timePassed + accel * timePassed * timePassed;
        int intSplineOffsetX = (int) mSplineOffsetX;
        if (intSplineOffsetX != 0)
        {
            mSplineOffsetX -= intSplineOffsetX;
        }

        // Inside the edge zone, the position creeps one pixel per frame toward the bound, chosen
        // only by the sign of the leftover offset.
        if (edge && fromLeft && mSplineOffsetX > 0)
        {
            mCurrentX--;
        }
        else if (edge && !fromLeft && mSplineOffsetX < 0)
        {
            mCurrentX++;
        }
        else if (intSplineOffsetX != 0)
        {
            mCurrentX += intSplineOffsetX;
        }
        else
        {
            return true;
        }

        // Clamping to [mMinX, mMaxX] stops any overshoot at the target bound.
        mCurrentX = Math.min(mCurrentX, mMaxX);
        mCurrentX = Math.max(mCurrentX, mMinX);

        if (Math.abs(mCurrentX) == Math.abs(mFinalX) && mCurrentY == mFinalY)
        {
            mFinished = true;
            mVelocityX = mVelocityY = 0;
        }

        return true;
    }

    public void startScroll(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
    {
        mFinished = false;
        mVelocityX = velocityX;
        mVelocityY = velocityY;
        mLastUpdateTime = AnimationUtils.currentAnimationTimeMillis();

        mMinX = minX;
        mMaxX = maxX;

        mMinY = minY;
        mMaxY = maxY;

        // The sign of the friction picks the direction: positive targets maxX, and zero or
        // negative targets minX.
        mFinalX = mFriction > 0 ? mMaxX : mMinX;
        mFinalY = mFriction > 0 ? mMaxY : mMinY;
    }

    /**
     * Jumps to final stop coordinates and sets finished state
     */
    public void finish()
    {
        mCurrentX = mFinalX;
        mCurrentY = mFinalY;
        setFinished(true);
    }

    private boolean mFinished;

    private int mCurrentX;
    private int mCurrentY;

    private int mFinalX;
    private int mFinalY;

    private int mMinX;
    private int mMaxX;
    private int mMinY;
    private int mMaxY;

    private float mVelocityX;
    private float mVelocityY;

    /**
     * Shows passed time since start in ms
     *
     * @return time passed in ms
     */
    public int timePassed()
    {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
    }

    private int mDuration;

    private long mStartTime;
    private long mLastUpdateTime;
    private int mLastDelta;

    private double mSplineOffsetX;

    /**
     * Moving the target reopens a finished scroll, so update() runs again.
     */
    public void setFinalX(int newX)
    {
        mFinalX = newX;
        mFinished = false;
    }

    public void setFinalY(int newY)
    {
        mFinalY = newY;
        mFinished = false;
    }

}
