/*
 * Acts as the app lock's entry point from the home screen: it picks the setup screen or the
 * passcode screen from AppLockUtils, starts it and closes at once.
 */
package com.android.launcher3.kikawidget;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gallarel.applock.ui.AppLockSelectActivity;
import com.ixvonix.lib.AppLockScreenActivity;
import com.ixvonix.lib.AppLockUtils;
import com.ixvonix.lib.BaseToolbarActivity;

/**
 * The app lock's desktop icon. Before a passcode is set it opens the first setup; after, it asks
 * for the passcode, which then opens the app lock manager.
 */
public final class AliasAppLockActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        if (AppLockUtils.isPasscodeNotSet(this)) {
            startActivity(BaseToolbarActivity.createIntent(this, AppLockSelectActivity.class, getClass().getName()));
        } else {
            startActivity(AppLockScreenActivity.createIntent(this, getPackageName()));
        }
        // Finishing right after starting leaves no screen of its own in the back stack.
        finish();
    }
}
