/*
 * Shows a one-time full-screen guide dialog. A preference flag set to 1 when the dialog first
 * appears keeps it from showing again. When the layout contains a swipe view, a repeating
 * slide-and-fade hint plays on it. Show, dismiss and button events are reported to
 * LauncherTracker. After the dialog is shown, any dialog held in DialogHolder is cancelled and
 * replaced by this one, so at most one dialog is tracked.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import com.android.launcher3.LauncherApplication;
import com.test.launcher.vn.R;

public class HideAppGuide {

    private static HideAppGuide instance;

    public static synchronized HideAppGuide getInstance() {
        if (instance == null) {
            instance = new HideAppGuide();
        }
        return instance;
    }

    private HideAppGuide() {
    }

    public boolean showHideAppGuide(@NonNull Activity context) {
        // Nothing is shown for an activity that is finishing; false tells the caller that no
        // dialog appeared.
        if (context.isFinishing()) {
            return false;
        }
        SharedPreferences prefs = LauncherPrefs.getInstance().getPrefs();
        // Any nonzero value means the guide was already shown. The flag is written only in onShow,
        // so a dialog that never appears leaves it unset.
        if (prefs.getInt("pref_has_guide_open_hide_app_showed", 0) != 0) {
            return false;
        }
        final Dialog dialog = ConfirmDialogFactory.createDialog(context);
        final SharedPreferences finalPrefs = prefs;

        View contentView = createGuideView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "hide_app_guide", "btn_ok", "click", new EventParams.ParamsBuilder());
            }
        }, new View.OnTouchListener() {
            // A touch anywhere on the content cancels the guide. Returning false leaves the event
            // unconsumed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });


        final View swipe = contentView.findViewById(R.id.swipe);

        final ObjectAnimator showAnimator;
        // The swipe hint is optional. Without it showAnimator stays null, and onShow skips the
        // animation.
        if (swipe != null) {
            Resources res = swipe.getResources();
            float distance = (float) res.getDimensionPixelOffset(R.dimen.hide_app_guide_swipe_up_distance);
            int duration = res.getInteger(R.integer.hide_app_guide_swipe_duration_ms);
            int fadeOutDuration = res.getInteger(R.integer.hide_app_guide_swipe_fade_out_duration_ms);
            int cycles = res.getInteger(R.integer.hide_app_guide_swipe_count);
            final ObjectAnimator fadeAnimator = AnimatorFactory.createAlphaAnimator(swipe, 0f);
            showAnimator = AnimatorFactory.createTranslationYAnimator(swipe, distance);
            // This is a repeat count, so the slide runs cycles + 1 times in all. For example, a
            // value of 2 gives three passes.
            showAnimator.setRepeatCount(cycles);
            showAnimator.setRepeatMode(ValueAnimator.RESTART);
            showAnimator.setInterpolator(new DecelerateInterpolator());
            showAnimator.setDuration(duration);
            fadeAnimator.setRepeatCount(0);
            fadeAnimator.setDuration(fadeOutDuration);
            // The delay makes each fade end 100 ms before its pass ends. For example, a duration
            // of 1000 and a fade of 300 give a delay of 600, so the fade finishes at 900.
            fadeAnimator.setStartDelay(duration - fadeOutDuration - 100);
            // The fade is a separate one-shot animator. Each start and repeat restores full alpha
            // and restarts the fade. The end puts the view back at full alpha and zero offset.
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    swipe.setAlpha(1f);
                    fadeAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    swipe.setAlpha(1f);
                    swipe.setTranslationY(0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    swipe.setAlpha(1f);
                    fadeAnimator.start();
                }
            });
        } else {
            showAnimator = null;
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "hide_app_guide", "", "dismiss", new EventParams.ParamsBuilder());
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The running check keeps a second show event from restarting a hint that is
                // already playing.
                if (showAnimator != null && !showAnimator.isRunning()) {
                    showAnimator.start();
                }
                // apply writes the flag asynchronously. The flag is set at display time, not at
                // creation.
                finalPrefs.edit().putInt("pref_has_guide_open_hide_app_showed", 1).apply();
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "hide_app_guide", "", "show", new EventParams.ParamsBuilder());
            }
        });
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window is stretched to match the parent in both directions after the content is
            // set, so the guide covers the whole screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the holder on dismiss makes hasDialog report false once the guide
                // closes.
                DialogHolder.getInstance().clearDialog();
            }
        });

        dialog.show();

        // The order matters. The previously held dialog is cancelled before this one is
        // registered, so the new guide itself is never cancelled here.
        DialogHolder.getInstance().cancelDialog();
        DialogHolder.getInstance().clearDialog();
        DialogHolder.getInstance().setDialog(dialog);
        return true;
    }

    @NonNull
    private View createGuideView(@NonNull Context context, @Nullable View.OnClickListener listener, @NonNull View.OnTouchListener touchListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied. Only the touch listener is attached to the view.
        View view = inflater.inflate(R.layout.view_gudie_to_open_hide_app, null);
        view.setOnTouchListener(touchListener);
        return view;
    }
}
