/*
 * A lock activity whose window shows over the keyguard and which hands itself to the lock runtime
 * in initData; it adds no listeners of its own.
 */
package com.android.launcher3.lockscreen;

import android.view.WindowManager;

import com.ixvonix.lib.LockActivity;
import com.ixvonix.lib.LockScheduler;

/**
 * Activity started by KeyguardRuntime.start under the lock screen overlay. It shows over the
 * system keyguard and registers itself with the runtime, which finishes it on unlock.
 */
public class DefaultLockScreen extends LockActivity {
    @Override
    protected void initViews() {
        // FLAG_DISMISS_KEYGUARD also asks the system to drop a non-secure keyguard behind this
        // window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    protected void initData() {
        LockScheduler.getInstance(this).getRuntime().setActivity(this);
    }

    @Override
    protected void initListeners() {
    }
}
