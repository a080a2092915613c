/*
 * Prompts the user to make this launcher the default home app. Each dialog method refuses to open
 * while DialogHolder already holds a dialog, registers its dialog there after show, and clears the
 * holder in its dismiss listener, so only one of these prompts is tracked at a time. Confirm
 * buttons lead to setAsDefault, which picks one of three device-dependent routes and records the
 * launch source in preferences. Show, dismiss and button events go to LauncherTracker. The
 * try-again dialog also runs a repeating finger, check mark and app icon animation and a one-shot
 * ripple.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.launchscreen.setasdefault.view.GuideSetupStepSystemCleanedView;
import com.test.launcher.vn.R;

import java.util.concurrent.TimeUnit;

public class SetAsDefaultDialogs {
    public interface DismissCallback {
        void onDismissed();
    }

    /**
     * 尝试将设为默认
     */
    public static void setAsDefault(@NonNull Context context, @NonNull String launchSource) {
        // The route is chosen by device support. The system default-home screen is used when
        // DeviceUtils reports support for it. Otherwise the system default-apps settings open with
        // a bottom instruction overlay when either settings screen is required. In all remaining
        // cases the bottom dialog from DefaultAppsHelper is shown.
        if (DeviceUtils.supportsDefaultHomeSettings()) {
            launchDefaultSelection(context, launchSource);
        } else if (DeviceUtils.isDefaultAppsSettingsRequired() || DeviceUtils.isHomeSettingsRequired()) {
            openSystemDefaultAppsSettings(context);
        } else {
            showDefaultAppsBottomDialog(context, launchSource);
        }

        // The source is saved after whichever route ran, so every call overwrites the previous
        // value.
        saveLaunchSource(context, launchSource);
    }

    /**
     * set as default launcher 来源
     */
    public static void saveLaunchSource(@NonNull final Context context, @NonNull String launchSource) {
        // Stores launchSource under sp_set_as_default_launcher_by; apply() writes to disk
        // asynchronously, while reads right after already see the new in-memory value.
        PreferenceHelper.getPreferences(context).edit()
                .putString("sp_set_as_default_launcher_by", launchSource)
                .apply();
    }

    /**
     * Cancels while the holder still references the dialog, then clears the holder so it ends
     * empty.
     */
    private static void clearDefaultState() {
        DialogHolder.getInstance().cancelDialog();
        DialogHolder.getInstance().clearDialog();
    }

    public static boolean showSmallRocketDialog(@NonNull Context context,
                                                @NonNull final EventParams.ParamsBuilder params,
                                                @NonNull final String launchType,
                                                @Nullable final DismissCallback callback,
                                                boolean autoSetAsDefault) {
        // Returns false without showing anything while another prompt is held.
        if (DialogHolder.getInstance().hasDialog()) {
            return false;
        }
        final Dialog dialog;
        // autoSetAsDefault only switches the dialog style from ConfirmDialogFactory; both styles
        // get the same content and buttons.
        if (autoSetAsDefault) {
            dialog = ConfirmDialogFactory.createDefaultDialog(context);
        } else {
            dialog = ConfirmDialogFactory.createSmallRocketDialog(context);
        }
        // Writes launchType into the caller's builder, so it travels with every event tracked
        // below and is read back by the OK button.
        params.put("launch_type", launchType);

        // Dialog.cancel() leads to dismissal, so both buttons and back-press end here. The holder
        // is cleared before the callback runs, and the dismiss event is tracked last.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogHolder.getInstance().clearDialog();
                if (callback != null) {
                    callback.onDismissed();
                }
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_small_rocket", "", "dismiss", params);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_small_rocket", "", "show", params);
            }
        });
        dialog.setContentView(createSmallRocketView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_small_rocket", "btn_cancel", "click", params);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                // Derives the launch source from launch_type. For example, launchType "drawer"
                // gives small_rocket_view_button_drawer, while a null or empty type leaves
                // small_rocket_view_button.
                String type = null;

                if (params.getBundle().containsKey("launch_type")) {
                    type = params.getBundle().getString("launch_type");
                }
                String launchSource = "small_rocket_view_button";
                if (!TextUtils.isEmpty(type)) {
                    launchSource = String.format("%1$s_%2$s", launchSource, type);
                }
                setAsDefault(context, launchSource);
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_small_rocket", "btn_ok", "click", params);
            }
        }));
        dialog.show();
        // Registered after show(); the hasDialog check at the top of each show method is refused
        // by this entry until a dismiss listener clears it.
        DialogHolder.getInstance().setDialog(dialog);
        return true;
    }

    /**
     * Follows the small rocket pattern with the full rocket layout and passes the caller's
     * launchSource to setAsDefault unchanged. Its tracking events carry no parameters, and it
     * returns false while another prompt is held.
     */
    public static boolean showFirstBoostCustomizeDialog(@NonNull final Context context, @Nullable Runnable callback, @NonNull final String launchSource) {
        if (DialogHolder.getInstance().hasDialog()) {
            return false;
        }
        final Dialog dialog = ConfirmDialogFactory.createRocketDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_by_first_boost_customize_window", "", "dismiss", null);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_by_first_boost_customize_window", "", "enter", null);
            }
        });
        dialog.setContentView(createRocketView(context, new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_by_first_boost_customize_window", "btn_cancel", "click", null);
                            }
                        },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        setAsDefault(context, launchSource);
                        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_by_first_boost_customize_window", "btn_ok", "click", null);
                    }
                }));
        // Clears the holder and then runs the callback on each dismissal, whether it comes from
        // either button or from back-press.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogHolder.getInstance().clearDialog();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        dialog.show();
        DialogHolder.getInstance().setDialog(dialog);
        return true;
    }

    /**
     * Unlike the other prompts this returns nothing, so a caller cannot tell whether the window
     * opened. byFirstBoost selects the cleaned view's first-boost mode, the tracked event name,
     * and whether AppsDrawerController is told when a button closes the window.
     */
    public static void showCustomizeWindow(@NonNull final Context context, @NonNull String tag, final boolean byFirstBoost, @NonNull final String launchSource) {
        if (DialogHolder.getInstance().hasDialog()) {
            return;
        }
        final Dialog dialog = ConfirmDialogFactory.createDefaultDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_guide_setup_system_cleaned, null, false);
        // The cast requires the layout's guide_setup_system_cleaned view to be a
        // GuideSetupStepSystemCleanedView; any other type throws ClassCastException.
        GuideSetupStepSystemCleanedView cleanedView = (GuideSetupStepSystemCleanedView) view.findViewById(R.id.guide_setup_system_cleaned);
        cleanedView.setByFirstBoost(byFirstBoost);
        cleanedView.setOnButtonClickedListener(new GuideSetupStepSystemCleanedView.OnButtonClickedListener() {
            @Override
            public void onConfirmClicked(@NonNull Context context) {
                // Uses the context handed over by the view callback, which shadows the method's
                // own; setAsDefault runs before the dialog is dismissed.
                setAsDefault(context, launchSource);
                dismissWindow(context);
            }

            @Override
            public void onCancelClicked(@NonNull Context context) {
                dismissWindow(context);
            }

            // Both buttons close through here, so the first-boost notice fires for confirm and
            // cancel alike. It does not fire for back-press, which dismisses the dialog without
            // this method.
            private void dismissWindow(@NonNull Context context) {
                dialog.dismiss();

                if (byFirstBoost) {
                    AppsDrawerController.getInstance().onFirstBoostGuideDismissed();
                }
            }
        });
        if (byFirstBoost) {
            cleanedView.applyFirstBoostMode();
        }
        view.setTag(tag);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears only if the holder still holds this dialog, so dismissing an older window
                // cannot drop a newer prompt's registration.
                if (DialogHolder.getInstance().getDialog() == dialog) {
                    DialogHolder.getInstance().clearDialog();
                }
            }
        });
        dialog.show();
        DialogHolder.getInstance().setDialog(dialog);
        // Tracked right after show() rather than in an OnShowListener, choosing the event name by
        // byFirstBoost.
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), byFirstBoost ? "set_as_default_by_first_boost_customize_window" : "set_as_default_customize_window", "", "enter", null);
    }

    /**
     * 隐藏对话框
     */
    public static void dismissDefaultPrompt() {
        // Asks the holder to dismiss its dialog and then clears it, so the holder ends empty
        // whatever that dialog's own listener does.
        DialogHolder.getInstance().dismissDialog();
        DialogHolder.getInstance().clearDialog();
    }

    /**
     * Returns false while another prompt is held. The dialog keeps one dismiss listener of its
     * own, so the caller's dismissListener is forwarded from it rather than set directly.
     */
    public static boolean showTryAgainDialog(@NonNull final Context context, @Nullable Runnable runnable, @Nullable DialogInterface.OnDismissListener dismissListener, @NonNull final String launchSource) {
        if (DialogHolder.getInstance().hasDialog()) {
            return false;
        }
        final View.OnClickListener cancelClicked;
        final View.OnClickListener tryAgainClicked;
        final Dialog dialog = ConfirmDialogFactory.createTryAgainDialog(context);
        cancelClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_try_again", "btn_cancel", "click", null);
            }
        };
        tryAgainClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's runnable runs first, then the dialog is cancelled, then
                // setAsDefault opens the chosen route.
                if (runnable != null) {
                    runnable.run();
                }
                dialog.cancel();
                setAsDefault(context, launchSource);
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_try_again", "btn_try_again", "click", null);
            }
        };
        final View view = createTryAgainView(context, tryAgainClicked, cancelClicked);
        dialog.setContentView(view);

        //动画开始
        final View finger = view.findViewById(R.id.finger);
        // Any of these views may be absent from the layout; every step below checks for null, so
        // the dialog still shows without the missing animations.
        final View appIcon = view.findViewById(R.id.app_icon);
        final View checkMark = view.findViewById(com.obtetix.lib.cw.R.id.check_mark);
        final View rippleMask = view.findViewById(R.id.ripple_mask);
        final View buttonLayout = view.findViewById(R.id.try_again_btn);


        // The check mark and the app icon get separate instances of the same animation so each can
        // run and be reset on its own.
        final Animation slideUpAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_up);
        final Animation checkMarkAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in_and_scale_up);
        final Animation appIconAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in_and_scale_up);

        if (finger != null) {
            // Repeating sequence: each finger slide makes the finger visible and, when it ends,
            // starts the check mark and app icon pop-ins. The end of the check mark animation
            // schedules the next slide, so the cycle repeats while the dialog is up.
            slideUpAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            finger.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (checkMark != null && checkMarkAnimation != null) {
                                checkMark.startAnimation(checkMarkAnimation);
                            }
                            if (appIcon != null && appIconAnimation != null) {
                                appIcon.startAnimation(appIconAnimation);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }
            );
        }

        if (checkMark != null) {
            checkMarkAnimation.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            if (finger != null && slideUpAnimation != null) {
                                                                slideUpAnimation.reset();
                                                                // reset() followed by a start time of now plus 1000
                                                                // ms, used through setAnimation rather than
                                                                // startAnimation, makes the finger wait one second
                                                                // before it slides again.
                                                                slideUpAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis() + TimeUnit.SECONDS.toMillis(1));
                                                                finger.setAnimation(slideUpAnimation);
                                                            }
                                                            if (checkMark != null) {
                                                                // Hidden once its pop-in ends; the app icon is
                                                                // hidden the same way below.
                                                                checkMark.setVisibility(View.INVISIBLE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {

                                                        }
                                                    }
            );
        }

        if (appIcon != null) {
            appIconAnimation.setAnimationListener(new Animation.AnimationListener() {
                                                      @Override
                                                      public void onAnimationStart(Animation animation) {

                                                      }

                                                      @Override
                                                      public void onAnimationEnd(Animation animation) {
                                                          if (appIcon != null) {
                                                              appIcon.setVisibility(View.INVISIBLE);
                                                          }
                                                      }

                                                      @Override
                                                      public void onAnimationRepeat(Animation animation) {

                                                      }
                                                  }
            );

        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Animations start on show, once the dialog's views are attached.
                if (finger != null && slideUpAnimation != null) {
                    finger.startAnimation(slideUpAnimation);
                }

                if (rippleMask != null && buttonLayout != null) {
                    // The ripple moves horizontally from 0 to the button width plus the mask
                    // width, in pixels, so it ends fully past the button. For a 600 px button and
                    // a 120 px mask it travels 720 px.
                    int w = buttonLayout.getWidth();
                    int halfMask = rippleMask.getWidth();

                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.ABSOLUTE, w + halfMask, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
                    // Runs once, unlike the repeating finger cycle; the mask is made visible for
                    // the run and hidden again in onAnimationEnd.
                    animation.setRepeatCount(0);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                                                       @Override
                                                       public void onAnimationStart(Animation animation) {

                                                       }

                                                       @Override
                                                       public void onAnimationEnd(Animation animation) {
                                                           rippleMask.setVisibility(View.INVISIBLE);
                                                       }

                                                       @Override
                                                       public void onAnimationRepeat(Animation animation) {

                                                       }
                                                   }
                    );
                    // The duration comes from the set_as_default_try_again_animation_duration
                    // integer resource, in milliseconds.
                    animation.setDuration(rippleMask.getResources().getInteger(R.integer.set_as_default_try_again_animation_duration));
                    rippleMask.setVisibility(View.VISIBLE);
                    rippleMask.startAnimation(animation);
                }

                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_try_again", "", "show", null);
            }
        });

        // Copied into a final local so the anonymous listener below can capture it.
        final DialogInterface.OnDismissListener whenDismiss = dismissListener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the holder and resets the three cycle animations before forwarding to the
                // caller's listener and tracking the dismissal.
                DialogHolder.getInstance().clearDialog();
                if (slideUpAnimation != null) {
                    slideUpAnimation.reset();
                }
                if (checkMarkAnimation != null) {
                    checkMarkAnimation.reset();
                }
                if (appIconAnimation != null) {
                    appIconAnimation.reset();
                }
                if (whenDismiss != null) {
                    whenDismiss.onDismiss(dialog);
                }

                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_try_again", "", "dismiss", null);
            }
        });
        dialog.show();
        DialogHolder.getInstance().setDialog(dialog);
        return true;
    }

    @NonNull
    private static View createSmallRocketView(@NonNull Context context, @Nullable View.OnClickListener cancelClickListener,
                                              @Nullable View.OnClickListener okButtonClickListener) {
        // Inflates the small rocket layout and wires the two buttons. Each lookup is null-checked,
        // so a layout lacking an id just skips that part.
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_as_default_rocket_small, null);

        View cancelBtn = view.findViewById(R.id.rate_us_close_btn_hit_area);
        View okBtn = view.findViewById(R.id.rocket_boost_complete_ok_btn);
        TextView title = (TextView) view.findViewById(R.id.small_rocket_description);

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(cancelClickListener);
        }

        if (okBtn != null) {
            okBtn.setOnClickListener(okButtonClickListener);
        }

        if (title != null) {
            // Inserts the app name from the library's resources into
            // set_as_default_small_rocket_description.
            title.setText(context.getString(R.string.set_as_default_small_rocket_description, context.getString(com.obtetix.lib.cw.R.string.app_name)));
        }
        return view;
    }

    @NonNull
    private static View createRocketView(@NonNull Context context, @Nullable View.OnClickListener cancelClickListener,
                                         @Nullable View.OnClickListener okButtonClickListener) {
        // Builds the full rocket view's instruction lines from localized pieces, bolding the
        // quoted part with one StyleSpan, and fills in the cleaned size from BoostStats.
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_as_default_rocket, null);

        TextView cleanedSize = (TextView) view.findViewById(R.id.rocket_boost_complete_cleaned_size);
        TextView cleanedUnit = (TextView) view.findViewById(R.id.rocket_boost_complete_cleaned_unit);
        TextView setupStepOne = (TextView) view.findViewById(R.id.rocket_boost_complete_step_one_text_select);
        TextView setupStepOneAppName = (TextView) view.findViewById(R.id.rocket_boost_complete_step_one_text_app_name);
        TextView setupStepTwo = (TextView) view.findViewById(R.id.rocket_boost_complete_step_two_text);

        View cancelBtn = view.findViewById(R.id.rate_us_close_btn_hit_area);
        View okBtn = view.findViewById(R.id.rocket_boost_complete_ok_btn);

        StyleSpan highLight = new StyleSpan(Typeface.BOLD);

        // One StringBuilder is reused; each block empties it with delete before appending.
        StringBuilder sb = new StringBuilder();
        if (setupStepOne != null) {

            String selectStr = context.getResources().getString(R.string.select);
            sb.delete(0, sb.length());
            sb.append(" ").append(selectStr).append(" ");
            // Bold covers only what is appended after this point. If select is "Select", the text
            // " Select " is 8 characters long, so the span runs from 8 to 10, over the opening
            // quote and the space.
            int start = sb.length();
            sb.append("\"").append(" ");
            int end = sb.length();
            SpannableString str = new SpannableString(sb.toString());
            str.setSpan(highLight, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setupStepOne.setText(str, TextView.BufferType.SPANNABLE);
        }

        if (setupStepOneAppName != null) {
            String appName = context.getResources().getString(com.obtetix.lib.cw.R.string.app_name);
            sb.delete(0, sb.length());
            // Closes the quote opened in step one, so the two TextViews together read Select "
            // AppName".
            sb.append(" ").append(appName).append("\"");
            setupStepOneAppName.setText(sb.toString());
        }

        if (setupStepTwo != null) {
            String clickStr = context.getResources().getString(R.string.click);
            String alwayStr = context.getResources().getString(R.string.always);
            sb.delete(0, sb.length());
            sb.append(" ").append(clickStr).append(" ");
            // With click "Click" and always "Always", " Click " ends at index 7, and the span
            // covers 7 to 15: the quoted word with both quotes.
            int start = sb.length();
            sb.append("\"").append(alwayStr).append("\"");
            int end = sb.length();
            SpannableString str = new SpannableString(sb.toString());
            str.setSpan(highLight, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setupStepTwo.setText(str, TextView.BufferType.SPANNABLE);

        }

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(cancelClickListener);
        }

        if (okBtn != null) {
            okBtn.setOnClickListener(okButtonClickListener);
        }

        // The cached free size is formatted into a value and a unit; when fromBytes returns null,
        // both TextViews keep their layout text.
        FormattedSize freeSizeFormatted = FormattedSize.fromBytes(BoostStats.takeCachedFreeSize());
        if (freeSizeFormatted != null) {
            if (cleanedSize != null) {
                cleanedSize.setText(freeSizeFormatted.value);
            }
            if (cleanedUnit != null) {
                cleanedUnit.setText(freeSizeFormatted.unit);
            }
        }
        return view;
    }

    @NonNull
    private static View createTryAgainView(@NonNull Context context,
                                           @Nullable View.OnClickListener set, @Nullable View.OnClickListener cancel) {
        // Wires try_again_btn to set and cancel_btn to cancel; any button missing from the layout
        // is skipped.
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_as_default_try_again, null);
        View tryAgainBtn = view.findViewById(R.id.try_again_btn);
        View cancelBtn = view.findViewById(R.id.cancel_btn);

        if (tryAgainBtn != null) {
            tryAgainBtn.setOnClickListener(set);
        }
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(cancel);
        }
        return view;
    }

    public static boolean isComponentDefault(@NonNull Context context, @NonNull ComponentName comp) {
        // Delegates to DefaultAppsHelper with the context's PackageManager.
        return DefaultAppsHelper.isDefaultLauncher(context.getPackageManager(), comp);
    }

    private static void launchDefaultSelection(@NonNull Context context, String launchSource) {
        DefaultHomeHelper.openDefaultHomeSettings(context, launchSource);
    }

    private static void openSystemDefaultAppsSettings(@NonNull Context context) {
        // Opens the system default-apps settings and overlays a bottom strip with instructions.
        // The strip closes when its click listener runs, either from a touch or from
        // HintWindowHelper's three-second timer.
        DefaultAppsHelper.openDefaultAppsSettings(context);
        HintWindowHelper.showBottomHint(context, createHomeInstructionView(context));
        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "system_set_default_apps_settings", "", "enter", null);
    }

    private static void showDefaultAppsBottomDialog(@NonNull Context context, @NonNull String launchSource) {
        // The bottom dialog is shown by DefaultAppsHelper with the launch source; only its entry
        // is tracked here.
        DefaultAppsHelper.showDefaultAppsBottomDialog(context, launchSource);

        LauncherTracker.trackEvent(LauncherApplication.getInstance(), "system_set_default_apps_bottom_dialog", "", "enter", null);
    }

    @Nullable
    private static View createHomeInstructionView(@Nullable final Context context) {
        // Returns null for a null context, which HintWindowHelper treats as nothing to show.
        if (context == null) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        final View instructionView = inflater.inflate(R.layout.layout_set_default_home_instruction, null, false);
        instructionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are cleared before removal, so a later performClick from further
                // touches or a pending timer finds no listener and removeView is not called again
                // for this view.
                instructionView.setOnTouchListener(null);
                instructionView.setOnClickListener(null);

                HintWindowHelper.removeView(context, instructionView);
            }
        });

        return instructionView;
    }
}
