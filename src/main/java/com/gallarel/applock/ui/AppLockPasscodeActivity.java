/*
 * Walks the user through setting a new passcode, either as a PIN or as a pattern, in two entries
 * that must match. The first complete entry is held in passcode and the screen switches to a
 * confirm step. A matching second entry is saved through AppLockUtils along with its mode, and the
 * activity then finishes with RESULT_OK. A mismatch or a pattern that is too short shows an error
 * and posts a runnable that restores the views after 500 ms. The mode icon switches between PIN
 * and pattern, the reset button goes back to the first step, and both clear any first entry
 * through resetState.
 */
package com.gallarel.applock.ui;

import com.test.launcher.vn.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixvonix.lib.AppLockManager;
import com.ixvonix.lib.BaseToolbarActivity;
import com.ixvonix.lib.AppLockUtils;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.PinLockListener;

import java.util.List;

public class AppLockPasscodeActivity extends BaseToolbarActivity implements View.OnClickListener {

  private TextView titleText;
  private TextView detailText;
  private ImageView modeIcon;
  private PinLockView pinLockView;
  private IndicatorDots indicatorDots;
  private PatternLockView patternLockView;
  private Button resetButton;
  // true: PIN pad is shown, false: pattern view is shown
  private boolean pinMode;
  /**
   * Null or empty means the first entry is still awaited; otherwise it holds the first entry that
   * the second one must match.
   */
  private String passcode;
  private boolean setupStarted;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_lock_passcode);
    findViews();
    setListeners();
    // pinMode starts out false, so the screen first shows the pattern view.
    resetState();

    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      appLockListener.onPasscodeCreate(startFrom);
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      appLockListener.onPasscodeResume();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      appLockListener.onPasscodeMenuItemSelected(item.getItemId());
    }
    return super.onOptionsItemSelected(item);
  }

  private void findViews() {
    titleText = (TextView) findViewById(R.id.directTitleTV);
    detailText = (TextView) findViewById(R.id.directDetailTV);
    modeIcon = (ImageView) findViewById(R.id.passcodeModeIV);
    resetButton = (Button) findViewById(R.id.resetBtn);
    pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
    indicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
    patternLockView = (PatternLockView) findViewById(R.id.pattern_lock_view);
    pinLockView.attachIndicatorDots(indicatorDots);
  }

  private void setListeners() {
    modeIcon.setOnClickListener(this);
    resetButton.setOnClickListener(this);
    pinLockView.setPinLockListener(pinListener);
    patternLockView.addPatternLockListener(patternListener);
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.passcodeModeIV) {
      // Switching mode also drops any first entry, because resetState clears passcode.
      pinMode = !pinMode;
      resetState();
    } else if (v.getId() == R.id.resetBtn) {
      resetState();
    }

    // The listener is told about the click after the screen has already been reset.
    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      if (v.getId() == R.id.passcodeModeIV) {
        appLockListener.onPasscodeModeClick();
      } else if (v.getId() == R.id.resetBtn) {
        appLockListener.onPasscodeResetClick();
      }
    }
  }

  /**
   * Returns to the first step for the current mode: the mode icon is visible, the reset button is
   * hidden, and only the matching input view is shown.
   */
  private void resetState() {
    passcode = null;
    titleText.setText(R.string.setup_new_passcode);
    detailText.setText(R.string.connect_4dots);
    modeIcon.setVisibility(View.VISIBLE);
    resetButton.setVisibility(View.GONE);
    if (pinMode) {
      modeIcon.setImageResource(R.drawable.pattern);
      // The detail line is hidden in PIN mode and shown again only when a PIN mismatch occurs.
      detailText.setVisibility(View.INVISIBLE);
      patternLockView.setVisibility(View.GONE);
      pinLockView.setVisibility(View.VISIBLE);
      indicatorDots.setVisibility(View.VISIBLE);
    } else {
      modeIcon.setImageResource(R.drawable.pin);
      detailText.setVisibility(View.VISIBLE);
      patternLockView.setVisibility(View.VISIBLE);
      pinLockView.setVisibility(View.GONE);
      indicatorDots.setVisibility(View.GONE);
    }
  }

  private PatternLockViewListener patternListener = new PatternLockViewListener() {
    @Override public void onComplete(List<PatternLockView.Dot> dotList) {
      String pattern = PatternLockUtils.patternToString(patternLockView, dotList);
      // Patterns whose string is shorter than four characters are rejected without touching
      // passcode, so the user stays on whichever step they were on.
      if (pattern.length() < 4) {
        showPatternRetry();
      } else {
        if (!TextUtils.isEmpty(passcode)) {
          if (passcode.equals(pattern)) {
            saveAndFinish();
            return;
          } else {
            showPatternMismatch();
          }
        } else {
          // The first valid pattern is stored here, and the next completed pattern is compared
          // with it.
          passcode = pattern;
          showReenterStep();
        }
      }
    }

    @Override public void onProgress(List<PatternLockView.Dot> dotList) {

    }

    @Override public void onCleared() {

    }

    @Override public void onStarted() {

    }
  };

  private PinLockListener pinListener = new PinLockListener() {
    @Override public void onComplete(String pin) {
      // No length check is done here; a PIN arrives only when PinLockView reports that it is
      // complete.
      if (!TextUtils.isEmpty(passcode)) {
        if (passcode.equals(pin)) {
          saveAndFinish();
        } else {
          // passcode is kept on a mismatch, so the user retries the confirmation; only the reset
          // button or a mode switch starts over.
          showPinMismatch();
        }
      } else {
        passcode = pin;
        showReenterStep();
      }
    }

    @Override public void onEmpty() {

    }

    @Override public void onPinChange(int pinLength, String intermediatePin) {

    }
  };

  private void showPatternRetry() {
    patternLockView.setViewMode(2);
    titleText.setText(R.string.try_again);
    // Any pending reset is removed first, so repeated failures do not stack up and only one reset
    // runs, 500 ms after the latest failure.
    patternLockView.removeCallbacks(resetPatternRunnable);
    patternLockView.postDelayed(resetPatternRunnable, 500);
  }

  private void showReenterStep() {
    // Hiding the mode icon at the confirm step stops the mode from changing between the two
    // entries, except through reset.
    modeIcon.setVisibility(View.GONE);
    resetButton.setVisibility(View.VISIBLE);
    titleText.setText(R.string.reenter_passcode);
    if (pinMode) {
      pinLockView.resetPinLockView();
    } else {
      patternLockView.clearPattern();
    }
  }

  private void showPatternMismatch() {
    patternLockView.setViewMode(2);
    titleText.setText(R.string.try_again);
    detailText.setText(R.string.patten_not_match);
    patternLockView.removeCallbacks(resetPatternRunnable);
    patternLockView.postDelayed(resetPatternRunnable, 500);
  }

  private void showPinMismatch() {
    titleText.setText(R.string.try_again);
    detailText.setText(R.string.pin_not_match);
    detailText.setVisibility(View.VISIBLE);
    pinLockView.removeCallbacks(resetPinRunnable);
    pinLockView.postDelayed(resetPinRunnable, 500);
    YoYo.with(Techniques.Shake).duration(500).playOn(indicatorDots);
  }

  private Runnable resetPatternRunnable = new Runnable() {
    @Override public void run() {
      // The title is restored to match the current step: a short pattern on the first step brings
      // back the setup title, and a mismatch brings back the re-enter title.
      if (TextUtils.isEmpty(passcode)) {
        titleText.setText(R.string.setup_new_passcode);
      } else {
        titleText.setText(R.string.reenter_passcode);
      }
      detailText.setText(R.string.connect_4dots);
      patternLockView.clearPattern();
    }
  };

  private Runnable resetPinRunnable = new Runnable() {
    @Override public void run() {
      // This runnable is posted only after a PIN mismatch, which can happen only at the confirm
      // step, so the re-enter title always applies.
      titleText.setText(R.string.reenter_passcode);
      detailText.setVisibility(View.INVISIBLE);
      pinLockView.resetPinLockView();
    }
  };

  private void saveAndFinish() {
    // The mode string is saved next to the passcode, so a pattern string and a PIN are stored
    // under different modes.
    String mode = pinMode ? "pin" : "pattern";
    AppLockUtils.savePasscode(getApplicationContext(), mode, passcode);
    setResult(RESULT_OK);
    finish();
  }
}
