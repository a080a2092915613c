/*
 * Turns a JSON description of onboarding steps into a list of ActivityTask objects for a task
 * queue. getFlowJson picks one of two built-in flows, createSteps reads each entry's task code and
 * result code, createTask builds the matching task and parseResult turns the code into an
 * ActivityTask.Result. Entries whose task cannot be built or whose code is invalid are dropped,
 * and extra tasks from the caller are appended after the flow. Each task finishes either at once
 * from canRunNow or later through callbacks in execute.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.launcher3.BoostCompleteNotifyActivity;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.SetAsDefaultTipActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingFlowBuilder {
    private String taskKey = "task";
    private String stepKey = "next_step";
    private String taskCodeA = "A";
    private String taskCodeB = "B";
    private String taskCodeC = "C";
    private String taskCodeD = "D";
    private String taskCodeE = "E";
    private String taskCodeF = "F";
    private String taskCodeG = "G";
    /**
     * Relies on the key and code fields being declared above, since field initializers run in
     * order; the flow reads as task B with result 2, then C, D, E and F with result 1.
     */
    private String flowJsonDefault = "["
            + "{\"" + taskKey + "\":\"" + taskCodeB + "\",\"" + stepKey + "\":\"2\"},"
            + "{\"" + taskKey + "\":\"" + taskCodeC + "\",\"" + stepKey + "\":\"1\"},"
            + "{\"" + taskKey + "\":\"" + taskCodeD + "\",\"" + stepKey + "\":\"1\"},"
            + "{\"" + taskKey + "\":\"" + taskCodeE + "\",\"" + stepKey + "\":\"1\"},"
            + "{\"" + taskKey + "\":\"" + taskCodeF + "\",\"" + stepKey + "\":\"1\"}"
            + "]";
    /**
     * Differs from the default flow only in its first step, G instead of B.
     */
    private String flowJsonAlt = "["
            + "{\"" + taskKey + "\":\"" + taskCodeG + "\",\"" + stepKey + "\":\"2\"},"
            + "{\"" + taskKey + "\":\"" + taskCodeC + "\",\"" + stepKey + "\":\"1\"},"
            + "{\"" + taskKey + "\":\"" + taskCodeD + "\",\"" + stepKey + "\":\"1\"},"
            + "{\"" + taskKey + "\":\"" + taskCodeE + "\",\"" + stepKey + "\":\"1\"},"
            + "{\"" + taskKey + "\":\"" + taskCodeF + "\",\"" + stepKey + "\":\"1\"}"
            + "]";

    /**
     * Static entry point; each call uses a fresh builder, so no state is shared between calls.
     */
    @NonNull
    public static List<ActivityTask>
    buildFlow(@NonNull Context context,
              @Nullable Activity mainActivity,
              @Nullable Activity appsActivity,
              @Nullable ActivityTask... additionalTasks) {
        OnboardingFlowBuilder builder = new OnboardingFlowBuilder();

        return builder.createSteps(context, mainActivity, appsActivity, additionalTasks);
    }

    @NonNull
    private List<ActivityTask>
    createSteps(@NonNull Context context,
                @Nullable Activity mainActivity,
                @Nullable Activity appsActivity,
                @Nullable ActivityTask... additionalTasks) {
        String flowJsonString = getFlowJson();
        List<ActivityTask> output = new ArrayList<>();

        try {
            // A JSONException stops parsing; tasks already built are kept and the additional tasks
            // are still appended.
            JSONArray flowArray = new JSONArray(flowJsonString);
            int stepCount = flowArray.length();
            int lastIndex = stepCount - 1;

            for (int i = 0; i < stepCount; i++) {
                JSONObject stepObject = flowArray.getJSONObject(i);
                String task = stepObject.getString(taskKey);
                String result = stepObject.getString(stepKey);

                ActivityTask activityTask = createTask(context, appsActivity, task);
                ActivityTask.Result resultMode = parseResult(result);

                if (activityTask == null || resultMode == null) {
                    continue;
                }

                // Tasks that wait for a resume need an activity to watch, so they get
                // mainActivity, which may be null.
                if (resultMode == ActivityTask.Result.WaitUntilActivityResume) {
                    activityTask.setActivity(mainActivity);
                }

                activityTask.setResultMode(resultMode);

                // Switching to Continue makes the queue go straight on into the additional tasks;
                // the check uses the JSON position, so if the last entry is skipped no earlier
                // task is changed.
                if (i == lastIndex) {
                    if (additionalTasks != null && additionalTasks.length > 0) {
                        activityTask.setResultMode(ActivityTask.Result.Continue);
                    }
                }

                output.add(activityTask);
            }
        } catch (JSONException e) {
        }

        if (additionalTasks != null) {
            Collections.addAll(output, additionalTasks);
        }

        return output;
    }

    @Nullable
    private ActivityTask
    createTask(@NonNull Context context, @Nullable Activity appsActivity, @Nullable String taskName) {
        // Maps each code to its builder; unknown codes, and D or E without a Launcher activity,
        // give null and the entry is skipped.
        if (taskCodeC.equals(taskName)) {
            return createDialogTask(appsActivity, taskName);
        } else if (taskCodeB.equals(taskName)) {
            return createSetDefaultTask(context, taskName);
        } else if (taskCodeD.equals(taskName)) {
            return createBoostTask(appsActivity, taskName);
        } else if (taskCodeE.equals(taskName)) {
            return createAppsTask(appsActivity, taskName);
        } else if (taskCodeF.equals(taskName)) {
            return createFoTask(taskName);
        } else if (taskCodeG.equals(taskName)) {
            return createLauncherTask(context, taskName);
        }
        return null;
    }

    @Nullable
    private ActivityTask.Result
    parseResult(@Nullable String result) {
        // Returns null for empty text, text that is not an integer, and integers without a
        // constant: "2" gives WaitUntilActivityResume, while "abc" and "7" give null.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        int value = -1;
        try {
            value = Integer.parseInt(result);
        } catch (Exception ignored) {
            return null;
        }

        return ActivityTask.Result.fromCode(value);
    }

    private void logError(@NonNull RuntimeException exception) {
    }

    @NonNull
    private ActivityTask
    createDialogTask(@Nullable final Activity mainActivity, @NonNull final String taskName) {
        // Runs through execute because canRunNow is not overridden. With no activity, or when
        // showTryAgain returns false, the task finishes at once; otherwise completion comes from
        // the dialog's dismiss listener, which exists only when a callback was passed. The
        // runnable switches this task to WaitUntilActivityResume on the activity, so if it runs
        // before the dismissal is reported the queue then waits for that activity to resume.
        return new ActivityTask(taskIdOf(taskName)) {
            @Override
            public void execute(@Nullable final Callback2 callback) {
                DialogInterface.OnDismissListener dismissListener = null;
                if (callback != null) {
                    dismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            notifyCallback(callback);
                        }
                    };
                }
                if (mainActivity == null || !SetAsDefaultHelper.getInstance().showTryAgain(mainActivity, new Runnable() {
                    @Override
                    public void run() {
                        setResultMode(Result.WaitUntilActivityResume);
                        setActivity(mainActivity);
                    }
                }, dismissListener)) {
                    notifyCallback(callback);
                }
            }
        };
    }

    @NonNull
    private ActivityTask
    createSetDefaultTask(@NonNull final Context context,
                         @NonNull final String taskName) {
        // canRunNow always returns true, so the queue is notified right away. If the launcher is
        // already the default home the mode becomes Continue; otherwise the tip screen is opened
        // through a PendingIntent and the mode from the flow is kept, which in the default flow is
        // WaitUntilActivityResume.
        return new ActivityTask(taskIdOf(taskName)) {
            @Override
            public boolean canRunNow() {
                if (SetAsDefaultDialogs.isComponentDefault(context, new ComponentName(context, Launcher.class))) {
                    setResultMode(Result.Continue);
                    return true;
                }

                Intent intent = SetAsDefaultTipActivity.intentBuilder()
                        .setSource("set_as_default_start_up_flow")
                        .build(context);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 10100,
                        intent, PendingIntent.FLAG_IMMUTABLE
                );
                try {
                    pendingIntent.send();
                } catch (Exception e) {
                }

                SetAsDefaultDialogs.saveLaunchSource(context, "set_as_default_start_up_flow");
                return true;
            }
        };
    }

    @NonNull
    private ActivityTask
    createLauncherTask(@NonNull final Context context,
                       @NonNull final String taskName) {
        // Same pattern for the home settings screen: Continue when already the default home,
        // otherwise the mode from the flow, WaitUntilActivityResume in the alternate flow.
        return new ActivityTask(taskIdOf(taskName)) {
            @Override
            public boolean canRunNow() {
                if (!SetAsDefaultDialogs.isComponentDefault(context, new ComponentName(context, Launcher.class))) {
                    DefaultHomeHelper.openDefaultHomeSettings(context, "start");
                } else {
                    setResultMode(Result.Continue);
                    return true;
                }
                return true;
            }
        };
    }

    @Nullable
    private ActivityTask
    createBoostTask(@Nullable final Activity activity, @NonNull final String taskName) {
        // Returns null unless the activity is a Launcher, which drops the step from the flow.
        final Launcher launcher = activity != null && activity instanceof Launcher
                ? (Launcher) activity
                : null;
        if (launcher == null) {
            return null;
        }
        return new ActivityTask(taskIdOf(taskName)) {

            @Override
            public void execute(@Nullable final Callback2 callback) {
                // When isBoostAfterSetupComplete is true the step finishes without boosting.
                if (LauncherPrefs.getInstance().isBoostAfterSetupComplete()) {
                    notifyCallback(callback);
                    return;
                }

                final boolean isDefault = SetAsDefaultDialogs.isComponentDefault(
                        activity, launcher.getComponentName()
                );
                // Completion comes from startBoost's runnable. When the launcher is the default
                // home it shows the boost complete screen and finishes; otherwise it finishes once
                // SetAsDefaultHelper reports boosting complete, then queues a rate broadcast with
                // the applied theme package to run after the boost.
                launcher.startBoost(isDefault, new Runnable() {
                    @Override
                    public void run() {
                        if (isDefault) {
                            activity.startActivity(BoostCompleteNotifyActivity.newIntent(activity));
                            notifyCallback(callback);
                        } else {
                            SetAsDefaultHelper.getInstance().onBoostingComplete(launcher, new Runnable() {
                                @Override
                                public void run() {
                                    notifyCallback(callback);
                                    launcher.runAfterBoost(new Runnable() {
                                        @Override
                                        public void run() {
                                            Context appContext = LauncherApplication.getInstance();
                                            RateMeSender.sendRateBroadcast(
                                                    appContext,
                                                    ThemeManager2.getInstance().getAppliedPackage()
                                            );
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        };
    }

    @NonNull
    private ActivityTask
    createFoTask(@NonNull final String taskName) {
        return new ActivityTask(taskIdOf(taskName)) {
            @Override
            public boolean canRunNow() {
                // Opens the app drawer and finishes at once.
                AppsDrawerController.getInstance().open();
                return true;
            }
        };
    }

    @Nullable
    private ActivityTask
    createAppsTask(@Nullable Activity activity, @NonNull final String taskName) {
        final Launcher launcher = activity != null && activity instanceof Launcher
                ? (Launcher) activity
                : null;
        if (launcher == null) {
            return null;
        }
        // Null for a non-Launcher activity; otherwise shows the apps guide and finishes at once.
        return new ActivityTask(taskIdOf(taskName)) {
            @Override
            public boolean canRunNow() {
                launcher.showAppsGuide();
                return true;
            }
        };
    }

    @Nullable
    private String
    taskIdOf(@Nullable String taskName) {
        return null;
    }

    @NonNull
    private String getFlowJson() {
        // Evaluated on each build, so the chosen flow can differ between calls.
        return DeviceCapabilities.shouldUseAltFlow()
                ? flowJsonAlt
                : flowJsonDefault;
    }
}
