/*
 * Decides when to show a rating dialog on the launcher, and builds, animates and tracks it. Entry
 * points record a reason and call maybeShowRateUs, which checks a remote switch, a stored shown
 * flag and, for ad-channel installs, a one-day delay. The single instance holds the current
 * dialog, a weak reference to its star row and the reason, all read later by listeners. Each
 * button closes the dialog through dismissDialog and logs only if a dialog was open. Once a dialog
 * has appeared, a persisted flag stops the automatic paths, while the settings and recommend paths
 * always show it.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.settings.FeedbackActivity;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 好评评分对话框
 */
public class RateUsDialogManager {
    /**
     * Eagerly created single instance whose fields are shared by every entry point.
     */
    private static final RateUsDialogManager INSTANCE = new RateUsDialogManager();

    /**
     * In-memory copy of the persisted shown flag; it stays false until restoreShownState loads it
     * or a dialog appears.
     */
    private boolean rateUsDialogShown = false;
    private Dialog dialog = null;

    /**
     * Delays in milliseconds. The first star lights after 500 and each next one 100 later, so five
     * stars light at 500, 600, 700, 800 and 900.
     */
    private final long animStepDelay = 100L;
    private final long animStartDelay = 500L;
    private int starCount = 5;
    @Nullable
    private WeakReference<ViewGroup> starsContainer = null;

    /**
     * Set by each entry point just before showing, and read in onShow for the tracked event.
     */
    private RateUsReason reason = null;

    private RateUsDialogManager() {
    }

    public static RateUsDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Uses the current in-memory value as the default, so with no stored key the flag stays as it
     * was.
     */
    public void restoreShownState() {
        rateUsDialogShown = loadFlag("rate_us_dialog_showed", rateUsDialogShown);
    }

    public void onLauncherResume(@NonNull Activity activity) {
        reason = RateUsReason.LAUNCHER_RESUME;
        maybeShowRateUs(activity, false);
    }

    /**
     * Acts only once all apps is hidden. It returns the result of maybeShowRateUs, which is false
     * on this unforced path.
     */
    public boolean onLeaveAllApps(@NonNull Launcher launcher) {
        if (!launcher.isAllAppsVisible()) {
            reason = RateUsReason.LEAVE_ALL_APPS;
            return maybeShowRateUs(launcher, false);
        }
        return false;
    }

    /**
     * The settings and recommend paths pass forceShow, so they skip both the shown flag and the
     * ad-channel delay.
     */
    public void showFromSettings(@NonNull Activity launcher) {
        reason = RateUsReason.SETTING_FEEDBACK_ITEM;
        maybeShowRateUs(launcher, true);
    }

    public void showFromRecommend(@NonNull Activity launcher) {
        reason = RateUsReason.RECOMMEND_FEEDBACK_ITEM;
        maybeShowRateUs(launcher, true);
    }

    /**
     * Logs the home press only when a dialog was actually open and got dismissed.
     */
    public void onHomeClicked() {
        if (dismissDialog()) {
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), "rate_us_dialog", "btn_system_home", "click", null);
        }
    }

    private void showDialog(@Nullable Context context) {
        if (context == null) {
            return;
        }
        buildDialog(context);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Builds the dialog without showing it; the dialog can be closed with back but not by touching
     * outside. Any earlier dialog is dismissed before the new one is stored, so at most one is
     * tracked.
     */
    private void buildDialog(@Nullable Context context) {
        View content = createDialogView(context);
        if (content == null) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Stars animate and the shown flag is saved only when the dialog actually appears,
                // not when it is built.
                animateStars();
                markShown();
                // The local name shadows the field, hence the qualified
                // RateUsDialogManager.this.reason; a null reason is logged as an empty string.
                String reason = RateUsDialogManager.this.reason != null ? RateUsDialogManager.this.reason.getEventReason() : "";
                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("reason", reason);
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "rate_us_dialog", "", "show", params);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "rate_us_dialog", "btn_system_back", "click", null);
            }
        });

        dismissDialog();
        this.dialog = dialog;
    }

    /**
     * Posts one delayed task per star on the view's own handler, adding animStepDelay after each,
     * so the stars light in order. Children without a handler are skipped and don't advance the
     * delay.
     */
    private void animateStars() {
        ViewGroup star = starsContainer != null ? starsContainer.get() : null;

        // Dialog was destroyed
        if (star == null) {
            return;
        }

        long startDelay = animStartDelay;
        for (int i = 0; i < star.getChildCount(); ++i) {
            final View child = star.getChildAt(i);
            if (child == null) {
                continue;
            }
            // getHandler returns null for a view that isn't attached to a window.
            final Handler mainHandler = child.getHandler();
            if (mainHandler == null) {
                // Child no longer attached
                continue;
            }

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    child.setSelected(true);
                }
            }, startDelay);

            startDelay += animStepDelay;
        }
    }

    @Nullable
    private View inflateStarView(@NonNull LayoutInflater inflater) {
        View star = inflater.inflate(R.layout.view_rate_us_star, null);
        return star;
    }

    /**
     * Inflates the dialog layout, wires the buttons and fills the star row with starCount freshly
     * inflated stars. Each view is optional: a missing id only skips its wiring. The star row is
     * stored in starsContainer for animateStars even when it is null.
     */
    @Nullable
    private View createDialogView(@Nullable Context context) {
        if (context == null) {
            return null;
        }

        final View prompt = LayoutInflater.from(context).inflate(R.layout.dialog_rate_us, null);

        final View closeBtnHitArea = prompt.findViewById(R.id.rate_us_close_btn_hit_area);
        final View closeBtnImg = prompt.findViewById(R.id.rate_us_close_btn_img);
        final ViewGroup starContainer = (ViewGroup) prompt.findViewById(R.id.rate_us_stars_container);
        final View loveItBtn = prompt.findViewById(R.id.rate_us_love_it);
        final View itWasOkBtn = prompt.findViewById(R.id.rate_us_it_was_ok);
        final TextView loveItTxt = (TextView) prompt.findViewById(R.id.rate_us_love_it_txt);

        // When the emoji option is on, the label becomes code point 128537 followed by the string
        // resource. That code point is above 0xFFFF, so toChars yields two chars.
        if(loveItTxt != null &&  PreferenceHelper.emojiEnabled) {
            loveItTxt.setText(new StringBuilder().append(Character.toChars(128537)).append(loveItTxt.getContext().getResources().getString(R.string.rate_us_dialog_love_it_btn_txt)).toString());
        }

        if (itWasOkBtn != null) {
            itWasOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feedback screen is opened with the button's context before the dialog is
                    // dismissed.
                    RateUsDialogManager.this.openFeedback(v.getContext());
                    if (RateUsDialogManager.this.dismissDialog()) {
                        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "rate_us_dialog", "it_was_ok", "click", null);
                    }
                }
            });
        }

        if (loveItBtn != null) {
            loveItBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RateUsDialogManager.this.openMarket(v.getContext());
                    if (RateUsDialogManager.this.dismissDialog()) {
                        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "rate_us_dialog", "love_it", "click", null);
                    }
                }
            });
        }

        if (closeBtnImg != null) {
            // Returning false leaves the touch unconsumed, so the image doesn't block it.
            closeBtnImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }

        if (closeBtnHitArea != null) {
            closeBtnHitArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RateUsDialogManager.this.dismissDialog()) {
                        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "rate_us_dialog", "back", "click", null);
                    }
                }
            });
        }

        if (starContainer != null) {
            starContainer.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(context);
            Resources res = context.getResources();

            // One params object is reused for every star, with equal left and right margins.
            LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(
                    res.getDimensionPixelSize(R.dimen.rate_us_star_width),
                    res.getDimensionPixelSize(R.dimen.rate_us_star_height));
            starParams.leftMargin = res.getDimensionPixelSize(R.dimen.rate_us_star_margin);
            starParams.rightMargin = starParams.leftMargin;

            for (int i = 0; i < starCount; ++i) {
                View star = inflateStarView(inflater);

                if (star == null) {
                    continue;
                }

                starContainer.addView(star, starParams);
            }
        }

        starsContainer = new WeakReference<ViewGroup>(starContainer);

        return prompt;
    }

    /**
     * Opens this app's store page through the market scheme. If starting that activity throws, for
     * example because nothing handles the scheme, it retries with the web store URL.
     */
    private void openMarket(@Nullable Context context) {
        if(context != null) {
            final String packageName = context.getPackageName();
            final Uri uri = Uri.parse("market://details?id=" + packageName);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            boolean debug = PreferenceHelper.debugEnabled;
            // These flags keep the store screen out of the back stack and open it as its own
            // document task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                context.startActivity(intent);
            } catch (final Exception e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    private void openFeedback(@Nullable Context context) {
        if(context != null) {
            final Intent intent = new Intent(context, FeedbackActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if(!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Builds an email intent with the support address and subject from resources and an empty
     * body, then shows it in a chooser.
     */
    @Deprecated
    private void sendFeedbackEmail(@Nullable Context context) {
        if (context == null) {
            return;
        }
        final Resources res = context.getResources();

        final String supportEmailAddress = res.getString(R.string.rate_us_support_email_address);
        final String supportEmailSubject = res.getString(R.string.rate_us_support_email_subject);

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                supportEmailAddress
        });
        intent.putExtra(Intent.EXTRA_SUBJECT, supportEmailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, "");

        context.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Returns true only when a dialog was open, which callers use to log each click once.
     */
    private boolean dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            return true;
        }
        return false;
    }

    private boolean isShown() {
        return rateUsDialogShown;
    }

    /**
     * Persisted only if the key isn't there yet. Since the value is always true, the first save is
     * the one kept.
     */
    private void markShown() {
        rateUsDialogShown = true;
        saveFlagIfAbsent("rate_us_dialog_showed", rateUsDialogShown);
    }

    private void saveFlagIfAbsent(@NonNull String key, boolean value) {
        final LauncherApplication app = LauncherApplication.getInstance();
        if (app != null) {
            SharedPreferences sp = PreferenceHelper.getPreferences(app);
            if (sp != null && !sp.contains(key)) {
                sp.edit().putBoolean(key, value).apply();
            }
        }
    }

    /**
     * Falls back to defaultVal when the application object or its preferences aren't available.
     */
    private boolean loadFlag(@NonNull String key, boolean defaultVal) {
        final LauncherApplication app = LauncherApplication.getInstance();
        if (app != null) {
            SharedPreferences sp = PreferenceHelper.getPreferences(app);
            return sp != null ? sp.getBoolean(key, defaultVal) : defaultVal;
        }
        return defaultVal;
    }

    /**
     * Returns true only for a forced show. Unforced calls do nothing once the dialog has been
     * shown. For an ad-channel install, the first call stores the current time plus one day and
     * shows nothing; later calls show once the clock reaches that time, so first seen at 10:00
     * Monday means eligible from 10:00 Tuesday. Other installs show at once.
     */
    private boolean maybeShowRateUs(@Nullable Activity launcher, boolean forceShow) {
        if(!ConfigManager.getInstance().isEnableRateUsDialog()) {
            return false;
        }
        if(launcher == null) {
            return false;
        }
        // 通过设置进入的反馈单独拿出来，总是显示
        if(forceShow) {
            showDialog(launcher);
            return true;
        }
        // 按安装渠道区分
        if(!isShown()) {
            boolean isAdChannel = InstallChannelManager.getInstance().hasAdChannel();
            if(isAdChannel) {
                long rateUsTime = LauncherPrefs.getInstance().getRateUsTime();
                if(rateUsTime <= 0L) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);
                    LauncherPrefs.getInstance().setRateUsTime(calendar.getTimeInMillis());
                } else {
                    Calendar curCalendar = Calendar.getInstance();
                    if(curCalendar.getTimeInMillis() >= rateUsTime) {
                        showDialog(launcher);
                    }
                }
            } else {
                showDialog(launcher);
            }
        }
        return false;
    }

    /**
     * Each value carries the string logged as the show reason.
     */
    enum RateUsReason {
        SETTING_FEEDBACK_ITEM("setting_feedback_item_clicked"),
        RECOMMEND_FEEDBACK_ITEM("recommend_feedback_item_clicked"),
        LAUNCHER_RESUME("launcher_resume"),
        LEAVE_ALL_APPS("leave_all_apps");

        private String eventReason;

        RateUsReason(String reason) {
            eventReason = reason;
        }

        public String getEventReason() {
            return eventReason;
        }
    }

}
