package com.ixvonix.lib;

import android.animation.Animator;
import android.view.View;

import java.util.List;

/**
 * This is interface for Cleaner View in order to provide abstraction from specific implementation of this View
 *
 */
public interface CleanerView
{
    interface DismissListener
    {
        void onDismiss();
    }
    interface WeatherClickListener
    {
        void onWeatherClick();
    }

    /**
     * Implement this in order to control background of this view
     */
    interface BackgroundProvider
    {
        void refreshBackground();
        int getImgBgMaskDrawableId();
    }

    /**
     * Callbacks for the clean and stop actions and for the end of a clean run.
     */
    interface CleanerActionListener
    {
        void onCleanClick();
        void onStopClick();
        void onCleanFinished();
    }

    void setAnimationListener(int backgroundState, Animator.AnimatorListener animationListener);

    void addAnimationListener(Animator.AnimatorListener animationListener);

    /**
     * Sets progress of inner cleaner view
     *
     * @param progress progress value
     */
    void setProgress(float progress);

    /**
     * The caller chooses whether the current progress restarts when the range changes.
     */
    void setProgressRange(float minProgress, float maxProgress, boolean resetProgress);

    void setOnCompleteListener(BatteryStatus mListener);

    void setStartingDateTransAnimation(boolean startingTransAnimation);

    void setClockFlipEnable(boolean clockFlipEnable);

    void setMode(int mode);

    void onShow();

    void onHide();

    void onStart();

    void onStop();

    void onDestroy();

    void onPause();

    void onResume();

    void setCleanerActionListener(CleanerActionListener listener);

    void onLayout();

    void onReset();

    void setWeatherOnclickListener(WeatherClickListener weatherClickListener);

    void onRefresh();

    /**
     * The views and description returned here make up content for sharing.
     */
    List<View> getCanvasViewsForShare();

    String getImgDescForShare();

    String getPlayingMusicPackageName();
}
