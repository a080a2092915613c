/*
 * The screen is started with the locked package as an extra. onCreate adds the app info fragment
 * and shows the PIN pad or the pattern, chosen by the stored passcode's prefix. Both input
 * listeners check the entry through AppLockUtils.verifyPasscode, tagged with its mode, and call
 * letThrough on success. letThrough either gives the package a pass through AppLockManager.unlock
 * or opens the manager. The forget dialog answers through ForgetPasscodeListener.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.gallarel.applock.ui.AppLockManagerActivity;

import java.util.List;

/**
 * The lock screen over a locked app: the app's icon and name (AppLockNormalFragment) and the PIN
 * pad or the pattern, as the passcode was set. The right passcode lets the app through; back goes
 * home. Opened for this app itself (from its desktop icon), the right passcode opens the app lock
 * manager.
 */
public class AppLockScreenActivity extends AppCompatActivity implements ForgetPasscodeDialogFragment.ForgetPasscodeListener {

    private String packageName;
    private TextView titleText;
    private PinLockView pinLockView;
    private PatternLockView patternLockView;

    /**
     * The package travels under KEY_PACKAGE_NAME, the same key passed on to the fragment below.
     */
    public static Intent createIntent(Context context, String packageName) {
        return new Intent(context, AppLockScreenActivity.class).putExtra(BaseAppInfoFragment.KEY_PACKAGE_NAME, packageName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_screen);
        packageName = getIntent().getStringExtra(BaseAppInfoFragment.KEY_PACKAGE_NAME);
        // Only on first creation: after a configuration change the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            AppLockNormalFragment fragment = new AppLockNormalFragment();
            Bundle args = new Bundle();
            args.putString(BaseAppInfoFragment.KEY_PACKAGE_NAME, packageName);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.lockedAppInfoContainer, fragment).commit();
        }
        titleText = (TextView) findViewById(R.id.lockTitleTV);
        pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        IndicatorDots indicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        patternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
        // Attaching the dots makes them follow the number of digits typed.
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        patternLockView.addPatternLockListener(patternListener);

        // The stored passcode starts with the mode it was set in.
        boolean pinMode = String.valueOf(AppLockUtils.getStoredPasscode(this)).startsWith("pin");
        pinLockView.setVisibility(pinMode ? View.VISIBLE : View.GONE);
        indicatorDots.setVisibility(pinMode ? View.VISIBLE : View.GONE);
        patternLockView.setVisibility(pinMode ? View.GONE : View.VISIBLE);

        findViewById(R.id.forgetPasscodeTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForgetPasscodeDialogFragment().show(getSupportFragmentManager(), null);
            }
        });
    }

    /**
     * Both listeners are built when the activity object is constructed, so they already exist when
     * onCreate hands them to the views.
     */
    private final PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // The entry is tagged "pin" for the check. A wrong PIN empties the pad for another
            // try, with no limit on attempts.
            if (AppLockUtils.verifyPasscode(getApplicationContext(), "pin", pin)) {
                letThrough();
            } else {
                titleText.setText(R.string.try_again);
                pinLockView.resetPinLockView();
            }
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }
    };

    private final PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onComplete(List<PatternLockView.Dot> dotList) {
            // Converts the drawn dots to the string form that is checked against the stored
            // pattern.
            String pattern = PatternLockUtils.patternToString(patternLockView, dotList);
            if (AppLockUtils.verifyPasscode(getApplicationContext(), "pattern", pattern)) {
                letThrough();
            } else {
                titleText.setText(R.string.try_again);
                // Shows the pattern in its wrong state for 500 ms before clearing it, so the user
                // sees the mistake before drawing again.
                patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                patternLockView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        patternLockView.clearPattern();
                    }
                }, 500);
            }
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> dotList) {
        }

        @Override
        public void onCleared() {
        }

        @Override
        public void onStarted() {
        }
    };

    private void letThrough() {
        // This app's own package means the screen guarded this app itself, so success opens
        // AppLockManagerActivity and passes this class's name as where it started from.
        if (getPackageName().equals(packageName)) {
            startActivity(BaseToolbarActivity.createIntent(this, AppLockManagerActivity.class, getClass().getName()));
        } else {
            // The pass must be set before finish, so that when the locked app comes back to front
            // AppLockManager finds it as unlockedPackage.
            AppLockManager.getInstance().unlock(packageName);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // For this app, back just closes the screen. For another app, going home keeps backing out
        // from revealing the locked app underneath.
        if (getPackageName().equals(packageName)) {
            super.onBackPressed();
        } else {
            AppLockUtils.goToHome(this);
        }
    }

    /**
     * A forgotten passcode is reset only by clearing this app's data, in its Settings page (which
     * the lock never covers).
     */
    @Override
    public void onForgetPasscodeConfirmed() {
        // Opens this app's details page in system Settings, where its data can be cleared.
        // onForegroundPackage never covers that page, because it skips Settings through
        // AppLockUtils.isOwnOrSettings.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }

    /**
     * Cancelling leaves the lock screen as it was.
     */
    @Override
    public void onForgetCancelled() {
    }
}
