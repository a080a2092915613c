/*
 * Full-screen ad screen built on BaseAdActivity that can open a follow-up activity named in its
 * launch Intent. createIntent packs the ad ID and, in its longer form, a tracking label and the
 * follow-up class name as extras, and onCreate reads them back. A back key release opens the
 * follow-up activity and sets nextLaunchedByBack, which makes onAdIntercept return true without
 * opening it again. Otherwise onAdIntercept offers the follow-up intent to the application's
 * AdListener and opens it itself when the listener is absent or declines.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixvonix.lib.BaseAdActivity;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.LibConfig2;

public class FullScreenAdActivity extends BaseAdActivity {
    
    private static final String KEY_AD_ID = "EXTRA_AD_ID";
    private static final String KEY_LAYOUT = "EXTRA_LAYOUT";
    private static final String KEY_NEXT_ACTIVITY = "EXTRA_NEXT_ACTIVITY";

    /**
     * The short form sets no layout or follow-up class, so no next activity can be opened and
     * events are tracked under "all_apps_back_ad".
     */
    public static Intent createIntent(@NonNull Context context, @NonNull String adId) {
        Intent intent = new Intent(context, FullScreenAdActivity.class);
        intent.putExtra(KEY_AD_ID, adId);
        return intent;
    }

    public static Intent createIntent(@NonNull Context context, @NonNull String adId, @NonNull String layout, @NonNull Class<? extends Activity> nextActivity) {
        Intent intent = new Intent(context, FullScreenAdActivity.class);
        intent.putExtra(KEY_AD_ID, adId);
        intent.putExtra(KEY_LAYOUT, layout);
        // Only the class name is stored; createNextActivityIntent turns it back into a class with
        // Class.forName.
        intent.putExtra(KEY_NEXT_ACTIVITY, nextActivity.getName());
        return intent;
    }

    private String adId = null;
    private String layout = null;
    private String nextActivity = null;
    /** Back opens the next activity in onKeyUp; the close that follows then opens nothing more. */
    private boolean nextLaunchedByBack = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so getAdId already returns the passed ID if the
        // base class asks for it during its own onCreate.
        Intent intent = getIntent();
        if (intent != null) {
            adId = intent.getStringExtra(KEY_AD_ID);
            layout = intent.getStringExtra(KEY_LAYOUT);
            nextActivity = intent.getStringExtra(KEY_NEXT_ACTIVITY);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts on key release, and the follow-up activity is started before the base class handles
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchNextActivity();
            nextLaunchedByBack = true;
            // An empty or missing layout falls back to "all_apps_back_ad", and the fallback is
            // kept in the field for later events.
            layout = TextUtils.isEmpty(layout) ? "all_apps_back_ad" : layout;
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), layout, "btn_system_back", "click", null);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected boolean onAdIntercept(Intent intent) {
        // After a back press the follow-up activity is already open, so this returns true at once
        // and starts nothing else.
        if (nextLaunchedByBack) {
            return true;
        }
        LauncherApplication application = LauncherApplication.getInstance();
        AdListener adListener = null;
        if (application != null) {
            adListener = application.getAdListener();
        }
        // The incoming intent is discarded and replaced by the follow-up intent. That intent is
        // null when no next activity was given or its class cannot be found, so the listener may
        // receive null.
        intent = createNextActivityIntent();
        if (adListener == null || !adListener.handleIntent(intent)) {
            // Not handled by the listener: open the next activity here and log the skip
            launchNextActivity();

            layout = TextUtils.isEmpty(layout) ? "all_apps_back_ad" : layout;
            // The skip event is logged only when an application instance exists.
            if (application != null) {
                LauncherTracker.trackEvent(application, layout, "skip", "click", null);
            }
            return false;
        }
        return true;
    }

    protected void launchNextActivity() {
        Intent nextIntent = createNextActivityIntent();
        if (nextIntent != null) {
            startActivity(nextIntent);
        }
    }

    @Nullable
    private Intent createNextActivityIntent() {
        // Returns null for a missing or empty name and for a class that cannot be loaded, so
        // launchNextActivity then starts nothing.
        if (!TextUtils.isEmpty(nextActivity)) {
            Class<? extends Activity> nextActivityClass = null;
            try {
                nextActivityClass = (Class<? extends Activity>) Class.forName(nextActivity);
                return new Intent(this, nextActivityClass);
            } catch (ClassNotFoundException e) {
                // ignore
            }
        }
        return null;
    }

    @Override
    protected String getAdId() {
        return adId;
    }

    @Override
    protected String getAdPlacement() {
        return LibConfig2.getChannelName();
    }

    @Override
    protected int getAdStyle() {
        return LibConfig2.getVersionCode();
    }
}
