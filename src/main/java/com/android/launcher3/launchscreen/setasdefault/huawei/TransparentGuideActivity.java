/*
 * Hosts the guide dialog in an activity with a tinted window background, built from a Builder
 * received as a Parcelable extra. start launches the activity and sets pendingLaunch. onCreate
 * clears both static flags and adds the instance to activeInstances, which closeAll uses to finish
 * every open instance. If closeAll runs after start but before onCreate, it sets pendingDismiss
 * instead, and the new instance finishes at once. The dialog fades and scales in on resume, and
 * each finish brings the floating guide back.
 */
package com.android.launcher3.launchscreen.setasdefault.huawei;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.android.launcher3.LauncherApplication;
import com.ixvonix.lib.EventParams;
import com.ixvonix.lib.FloatingGuideView;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.WindowBarHelper;
import com.test.launcher.vn.R;

import java.util.ArrayList;

public class TransparentGuideActivity extends Activity implements View.OnClickListener {
    /**
     * Holds instances that have been created and not yet destroyed, and is touched only from
     * lifecycle and static calls.
     */
    private static final ArrayList<TransparentGuideActivity> activeInstances = new ArrayList<TransparentGuideActivity>();

    /**
     * pendingLaunch is true from start until onCreate, and pendingDismiss tells the next onCreate
     * to finish straight away.
     */
    private static boolean pendingLaunch;
    private static boolean pendingDismiss;

    private AnimatorSet showAnimator;
    protected ScrollAppListView listView;
    private String source;

    public static boolean isPendingLaunch() {
        return pendingLaunch;
    }

    public static void setPendingLaunch(boolean launch) {
        pendingLaunch = launch;
    }

    public static boolean isPendingDismiss() {
        return pendingDismiss;
    }

    public static void setPendingDismiss(boolean dismiss) {
        pendingDismiss = dismiss;
    }

    @Override
    public void finish() {
        // Finish can be reached from onStop, clicks and closeAll, and this guard keeps the
        // floating guide from being shown twice for one instance.
        if (isFinishing()) {
            return;
        }
        super.finish();
        FloatingGuideView.showGuide();
        // There is no enter animation for the next screen, and this activity fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        final boolean isFinishing = isFinishing();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The button closes the dialog and then records a btn_ok click.
            case R.id.dialog_button: {
                finish();
                trackEvent("btn_ok", "click");
            }
            break;
            // Clicks on the dialog body are consumed, so they do not close it.
            case R.id.dialog_view: {
            }
            break;
            default:
                // A click on any other view, such as the root passed to setOnClickListener in
                // onCreate, closes the dialog.
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // closeAll was called before this instance was created, so it closes at once and resets
        // both flags.
        if (isPendingDismiss()) {
            setPendingLaunch(false);
            setPendingDismiss(false);
            finish();
            return;
        }
        getWindow().setBackgroundDrawableResource(R.color.activity_permission_guide_bg);
        WindowBarHelper.applyBarStyle(getWindow(), null, 3);
        Intent intent = getIntent();
        ScrollAppListView.Builder builder = intent.getParcelableExtra("scroll_app_listview_builder");
        // Without a builder there is nothing to show, so the activity finishes and clears the
        // flags anyway.
        if (builder == null) {
            finish();
            setPendingLaunch(false);
            setPendingDismiss(false);
            return;
        }
        source = builder.tag;
        // The current floating guide is dismissed and a new one is obtained with this builder, and
        // finish shows it again.
        FloatingGuideView.dismissGuide();
        FloatingGuideView.obtain(getApplicationContext(), builder);
        listView = builder.createView(this, this);
        setContentView(listView);
        // The dialog starts invisible at half scale, and onResume animates it to full.
        listView.setAlpha(0f);
        listView.setScaleX(0.5f);
        listView.setScaleY(0.5f);
        listView.setOnClickListener(this);

        // Registration happens only after the view is set up, so closeAll only reaches instances
        // that got this far.
        activeInstances.add(this);

        setPendingLaunch(false);
        setPendingDismiss(false);
        trackEvent("", "show");
    }

    private void trackEvent(@NonNull final String action, @NonNull final String state) {
        EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
        // "from" is added only when the builder's tag is non-empty.
        if (!TextUtils.isEmpty(source)) {
            params.put("from", source);
        }

        LauncherTracker.trackEvent(LauncherApplication.getInstance(),
                "LauncherSettingGuideHuawei", action, state, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showAnimator != null) {
            // end() jumps to the final values instead of leaving the dialog half faded.
            showAnimator.end();
            showAnimator = null;
        }
        activeInstances.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // New animators are built on every resume, but they are used only the first time, since
        // showAnimator stays non-null afterwards.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(listView, "alpha", 0f, 1f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(listView, "scaleX", 0.5f, 1f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(listView, "scaleY", 0.5f, 1f);
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            showAnimator.setDuration(200);
            showAnimator.playTogether(alpha, translationX, translationY);
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The final alpha and scale are set explicitly, so the dialog ends fully shown
                    // however the set finished.
                    if (listView != null) {
                        listView.setAlpha(1f);
                        listView.setScaleX(1f);
                        listView.setScaleY(1f);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (animation != null) {
                        // A cancel is turned into an end, which sends the set through
                        // onAnimationEnd to its final state.
                        animation.end();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            showAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        final boolean isFinishing = isFinishing();
        // Leaving the foreground always closes the guide.
        finish();
    }

    public static void start(Context context, ScrollAppListView.Builder builder) {
        Intent dialog = new Intent(context, TransparentGuideActivity.class);
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        dialog.putExtra("scroll_app_listview_builder", builder);
        context.startActivity(dialog);
        // The flag is set after startActivity so that closeAll can catch a launch that has not yet
        // reached onCreate.
        setPendingLaunch(true);
    }

    static void closeAll() {
        if (!activeInstances.isEmpty()) {
            // finish does not remove the instance from the list (onDestroy does that later), so
            // the list is not changed during this loop.
            for (TransparentGuideActivity activity : activeInstances) {
                activity.finish();
            }
        } else if (isPendingLaunch()) {
            setPendingDismiss(true);
        }
    }
}
