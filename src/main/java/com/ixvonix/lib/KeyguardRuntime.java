/*
 * Runs the lock screen's state machine (UNLOCKED, LOCKED, PAUSED) and passes view work to the
 * KeyguardViewController singleton. Each transition sets the state at once, then posts the
 * matching view action to the front of the controller's main-looper queue: onDestroy shows the
 * overlay, onResume hides it and sends the activity back, and stop fades it out. The lock activity
 * is held only through a WeakReference, and setActivity finishes it before replacing it. After an
 * unlock, a check 3 seconds later calls reset2 to tear everything down if the state is still
 * UNLOCKED. Items added here are also registered as chain observers, which receive
 * POWER_KEY_LONG_CLICK and AUTH_RESULT dispatches.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.lockscreen.DefaultLockScreen;

import java.lang.ref.WeakReference;
import java.util.Map;

public class KeyguardRuntime extends ObserverChain implements LauncherContainer {
    public static final String EXTRA_OBSERVE_TYPE = "extra_observe_type";
    private static final String TAG = "KeyguardRuntime";
    private ActivityLauncherContainer viewController;
    private LockState presenter = LockState.UNLOCKED;

    /**
     * Weak, so the runtime held by the LockScheduler singleton does not keep a finished activity
     * alive. It starts empty, so get() returns null until setActivity is called.
     */
    private WeakReference<LockActivity> lockRef = new WeakReference<>(null);

    public KeyguardRuntime() {
        // The controller is a singleton, so only the first runtime to reach getInstance becomes
        // its lockRuntime; any later runtime shares that same controller.
        viewController = KeyguardViewController.getInstance(this);
    }

    /**
     * Any previous lock activity is finished before the new one is stored, so at most one activity
     * is tracked.
     */
    public void setActivity(LockActivity lockerActivity) {
        finishCurrentActivity();
        lockRef = new WeakReference<>(lockerActivity);
    }

    private void finishCurrentActivity() {
        LockActivity lockerActivity = lockRef.get();
        if (lockerActivity != null && !lockerActivity.isFinishing()) {
            lockerActivity.finish();
        }
        lockRef.clear();
    }

    /**
     * Full teardown. The state goes to UNLOCKED first, so pending delayed checks see it. The
     * activity is then finished, and the controller's reset removes the overlay windows and drops
     * its views.
     */
    public void reset2() {
        setState(LockState.UNLOCKED);
        finishCurrentActivity();
        reset();

        System.gc();
        System.runFinalization();
    }

    @Override
    public LockActivity getWorkspace() {
        return lockRef.get();
    }

    @Override
    public void onBackPressed() {
        setState(LockState.UNLOCKED);
        // Posted to the front of the queue, so the view stop runs before other pending main-thread
        // work.
        getHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                viewController.stop();
            }
        });
        // Observers are dropped at once, before the posted view teardown runs.
        clearObservers();
        // Fully release the lock screen if it is still unlocked after a delay.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPresenter() == LockState.UNLOCKED) {
                    reset2();
                }
            }
        }, 3000);
    }


    /**
     * This is a plain assignment; no listener is told about the change.
     */
    public void setState(LockState state) {
        if (this.presenter != state) {
            this.presenter = state;
        }
    }

    @Override
    public LockState getPresenter() {
        return presenter;
    }

    @Override
    public void setVisible(boolean visible) {
        viewController.setVisible(visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        viewController.setEnabled(enabled);
    }

    @Override
    public void setHidden(boolean enabled) {
        viewController.setHidden(enabled);
    }

    @Override
    public void start() {
        // Without overlay permission on KitKat and later, nothing is shown and the state stays as
        // it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !NetworkHelper.hasOverlayPermission(getContext())) {
            Log.w(TAG, "lock without draw overlays permission.");
            return;
        }
        // Ignored while the 360 ms unlock fade-out runs, so a re-lock cannot overlap it.
        if (viewController.isAnimating()) {
            return;
        }
        // onDestroy moves the state to LOCKED and posts the overlay show. A fresh
        // DefaultLockScreen activity then replaces any current one.
        onDestroy();
        LockActivity workspace = getWorkspace();
        if (workspace != null) {
            workspace.finish();
        }
        Context context = LauncherApplication.getInstance();
        Intent lockIntent = new Intent(context, DefaultLockScreen.class);
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(lockIntent);
    }

    /**
     * Unlike start, this makes no permission, animation or state checks; it only restarts the
     * activity.
     */
    public void relaunchLockScreen() {
        Activity workspace = getWorkspace();
        if (workspace != null) {
            workspace.finish();
        }
        Context context = LauncherApplication.getInstance();
        Intent lockIntent = new Intent(context, DefaultLockScreen.class);
        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(lockIntent);
    }

    @Override
    public void stop() {
        Log.i(TAG, "runtime unlock :" + this.presenter);
        // Acts only from LOCKED; calls made in UNLOCKED or PAUSED do nothing besides the log line.
        if (presenter == LockState.LOCKED) {
            setState(LockState.UNLOCKED);
            getHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    // The controller's attach fades the overlay out, finishes the activity and
                    // then hides and resets the overlay.
                    KeyguardRuntime.this.viewController.attach(KeyguardRuntime.this.getWorkspace());
                }
            });
            clearObservers();
            // Fully release the lock screen if it is still unlocked after a delay.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (KeyguardRuntime.this.getPresenter() == LockState.UNLOCKED) {
                        KeyguardRuntime.this.reset2();
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "runtime resumeLock");
        // If the state is already LOCKED nothing is posted, so repeated calls do not add the
        // overlay again.
        if (this.presenter != LockState.LOCKED) {
            setState(LockState.LOCKED);
            getHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    KeyguardRuntime.this.viewController.start();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Only LOCKED moves to PAUSED. The controller then hides the overlay without resetting its
        // views and moves the activity's task to the back.
        if (this.presenter == LockState.LOCKED) {
            setState(LockState.PAUSED);
            getHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    KeyguardRuntime.this.viewController.detach(KeyguardRuntime.this.getWorkspace());
                }
            });
        }
    }

    @Override
    public void onCreate() {
        Bundle args = new Bundle();
        // Sent backward along the observer chain; the AUTH_RESULT event in restoreState goes
        // forward instead.
        args.putSerializable(EXTRA_OBSERVE_TYPE, ObserveType.POWER_KEY_LONG_CLICK);
        markPending();
        dispatchBackward(args);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // The caller's bundle is reused and gets the type key added to it; a null bundle is
        // replaced with a new one.
        Bundle args = savedInstanceState;
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable(EXTRA_OBSERVE_TYPE, ObserveType.AUTH_RESULT);
        markPending();
        dispatchForward(args);
    }

    @Override
    public void setPageChangeListener(BatteryStatus listener) {
        viewController.setPageChangeListener(listener);
    }

    @Override
    public void setDataListener(ScreenEvent listener) {
        viewController.setDataListener(listener);
    }

    @Override
    public void onNewIntent() {
        // The activity is always relaunched. When the state was PAUSED, start then moves it to
        // LOCKED and relaunches the activity once more.
        relaunchLockScreen();
        if (presenter == LockState.PAUSED) {
            start();
        }
    }

    @Override
    public void setLocked(boolean locked) {
        viewController.setLocked(locked);
    }

    @Override
    public boolean isReady() {
        return viewController.isReady();
    }

    /**
     * This is always the application context, so it outlives any lock activity.
     */
    @Override
    public Context getContext() {
        return LauncherApplication.getInstance();
    }

    @Override
    public ViewGroup getContainer() {
        return viewController.getContainer();
    }

    @Override
    public LockerKeyguardView getModel() {
        return viewController.getModel();
    }

    @Override
    public void addItem(final BaseLockerView container) {
        viewController.addItem(container);
        // The cast requires every added view to also implement ChainObserver; otherwise a
        // ClassCastException is thrown after the view has already been stored.
        addObserver((ChainObserver) container);
    }

    @Override
    public void removeItem(BaseLockerView container) {
        viewController.removeItem(container);
        removeObserver((ChainObserver) container);
    }

    @Override
    public Map<String, BaseLockerView> getItems() {
        return viewController.getItems();
    }

    @Override
    public BaseLockerView findItem(String name) {
        return viewController.findItem(name);
    }

    @Override
    public Handler getHandler() {
        return viewController.getHandler();
    }

    @Override
    public void reset() {
        viewController.reset();
    }

    @Override
    public void refresh() {
        viewController.refresh();
    }

    public enum ObserveType {
        POWER_KEY_LONG_CLICK,
        AUTH_RESULT
    }

    @Override
    public void setCurrentPage(int page) {
        viewController.setCurrentPage(page);
    }

    public enum LockState {
        UNLOCKED, LOCKED, PAUSED
    }
}
