/*
 * Runs the first app-lock setup: it lists launcher apps, preselects some, and on Lock saves the
 * chosen package set. It then works through a chain of steps: passcode setup if none is set, then
 * usage access if it is missing, then lockAndFinish. Apps are read on AsyncTask's serial executor
 * and shown on the main thread; preselection comes from the saved set if one exists, otherwise
 * from AppLockManager's recommendations. lockAndFinish reports the locked packages, records
 * one-time flags and the first enable time, turns the lock on, opens AppLockManagerActivity and
 * closes this screen.
 */
package com.gallarel.applock.ui;

import com.test.launcher.vn.R;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gallarel.applock.data.model.AppItem;
import com.gallarel.applock.data.model.AppsListItem;
import com.gallarel.applock.data.model.BaseItem;
import com.gallarel.applock.data.model.DirectItem;
import com.gallarel.applock.data.model.TitleItem;
import com.ixvonix.lib.AppLockAdapter;
import com.ixvonix.lib.AppLockManager;
import com.ixvonix.lib.AppLockPrefs2;
import com.ixvonix.lib.AppLockUtils;
import com.ixvonix.lib.BaseToolbarActivity;
import com.ixvonix.lib.PermissionUtils;
import com.ixvonix.lib.UsageAccessDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class AppLockSelectActivity extends BaseToolbarActivity implements View.OnClickListener, AppLockAdapter.AppSelectListener {

  /**
   * Request code for the passcode screen; its result is routed to onPasscodeSet or
   * onPasscodeCancelled.
   */
  private static final int REQUEST_PASSCODE = 1000;
  /**
   * Passed as the third argument to createIntent for both screens this activity starts.
   */
  private static final String selfClassName = "com.gallarel.applock.ui.AppLockSelectActivity";
  private RecyclerView recyclerView;
  private Button lockButton;
  private ProgressBar progressBar;
  private final List<BaseItem> items = new ArrayList<>();
  /**
   * Kept in step with the adapter's checkboxes; its size drives the Lock button label and enabled
   * state.
   */
  private final List<AppItem> selectedApps = new ArrayList<>();
  private boolean setupStarted;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_lock_select);
    findViews();
    setupRecyclerView();
    setupListeners();
    loadApps();
    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      appLockListener.onSelectCreate(startFrom);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      appLockListener.onSelectResume();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      appLockListener.onSelectMenuItemSelected(item.getItemId());
    }
    return super.onOptionsItemSelected(item);
  }

  private void findViews() {
    recyclerView = (RecyclerView) findViewById(R.id.selectRV);
    lockButton = (Button) findViewById(R.id.lockBtn);
    progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
  }

  private void setupRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    AppLockAdapter adapter = new AppLockAdapter(false);
    recyclerView.setAdapter(adapter);
    adapter.setItems(items);
    adapter.setSelectListener(this);
  }

  private void setupListeners() {
    lockButton.setOnClickListener(this);
  }

  private void loadApps() {
    progressBar.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);

    // Tasks on the serial executor run one at a time, so this load queues behind any earlier task
    // there.
    Executor exec = AsyncTask.SERIAL_EXECUTOR;
    exec.execute(new Runnable() {
      @Override public void run() {

        List<AppsListItem> appList = AppLockPrefs2.getLauncherApps(getApplicationContext());
        Set<String> listedSet = AppLockPrefs2.loadStringSet(getApplicationContext(), null, "app_lock_packages");

        final List<AppItem> recommendList = new ArrayList<>();
        final List<AppItem> otherList = new ArrayList<>();
        for (AppsListItem appsListItem : appList) {
          String packageName = appsListItem.getPackageName();
          // A saved set, if present, replaces the recommendation: with a saved set of {a}, app a
          // goes to the top group even if it is not recommended, and a recommended app b goes to
          // the other group.
          if (listedSet != null) {
            if (listedSet.contains(packageName)) {
              recommendList.add(new AppItem(appsListItem.getApplicationIcon(), appsListItem.getApplicationName(), packageName));
            } else {
              otherList.add(new AppItem(appsListItem.getApplicationIcon(), appsListItem.getApplicationName(), packageName));
            }
          } else {
            if (AppLockManager.getInstance().isRecommended(packageName)) {
              recommendList.add(new AppItem(appsListItem.getApplicationIcon(), appsListItem.getApplicationName(), packageName));
            } else {
              otherList.add(new AppItem(appsListItem.getApplicationIcon(), appsListItem.getApplicationName(), packageName));
            }
          }
        }
        // Views and the item lists are changed only on the main thread, so the result is posted
        // back through the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override public void run() {
            showApps(recommendList, otherList);
          }
        });
      }
    });
  }

  private void showApps(List<AppItem> recommendList, List<AppItem> otherList) {
    progressBar.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);

    // A DirectItem row always comes first, whatever the lists hold.
    items.add(new DirectItem());
    if (recommendList.size() > 0) {
      items.add(new TitleItem(getString(R.string.app_lock_category_recommend)));
      // Each app in the top group is preselected and counted in selectedApps, while other apps
      // start unselected: 3 top apps make the button read 3.
      for (AppItem item : recommendList) {
        item.setSelected(true);
        items.add(item);
        selectedApps.add(item);
      }
      items.add(new TitleItem(getString(R.string.app_lock_category_other)));
    }
    items.addAll(otherList);
    lockButton.setText(getString(R.string.lock_now, selectedApps.size()));
    recyclerView.getAdapter().notifyDataSetChanged();
  }

  private void showPermissionDialog() {
    new UsageAccessDialogFragment().show(getSupportFragmentManager(), null);
  }

  @Override
  public void onAppSelected(AppItem item, boolean selected) {
    if (selected) {
      selectedApps.add(item);
    } else {
      // List.remove(Object) drops the first element equal to the item, using AppItem's equals.
      selectedApps.remove(item);
    }

    lockButton.setText(getString(R.string.lock_now, selectedApps.size()));
    // At zero selections the button is disabled, and onClick checks the count again anyway.
    lockButton.setEnabled(selectedApps.size() > 0);
  }

  @Override public void onClick(View v) {
    if (selectedApps.size() > 0) {
      // The set holds package names, so entries with the same package collapse into one.
      Set<String> lockedPackages = new HashSet<>(selectedApps.size());
      for (AppItem item : selectedApps) {
        lockedPackages.add(item.getPackageName());
        AppLockManager.getInstance().setLockedPackages(lockedPackages);
      }
      // The set is saved before passcode and permission are handled, so it stays saved even if a
      // later step is cancelled.
      AppLockPrefs2.saveStringSet(getApplicationContext(), lockedPackages, "app_lock_packages");

      // The order is fixed: passcode first, then usage access, and the lock is turned on only when
      // both are in place.
      if (AppLockUtils.isPasscodeNotSet(getApplicationContext())) {
        Intent intent = BaseToolbarActivity.createIntent(this, AppLockPasscodeActivity.class, selfClassName);
        startActivityForResult(intent, REQUEST_PASSCODE);
      } else if (!PermissionUtils.isUsageAccessGranted(getApplicationContext())) {
        showPermissionDialog();
      } else {
        lockAndFinish();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_PASSCODE) {
      // Only a RESULT_OK result continues the chain; any other result, such as backing out of the
      // passcode screen, finishes this activity.
      if (resultCode == RESULT_OK) {
        onPasscodeSet();
      }else{
        onPasscodeCancelled();
      }
    }else if(requestCode == 1101){
      // If access is still missing, the user sees a toast and stays here, and can press Lock again
      // to go back through the chain.
      if (!PermissionUtils.isUsageAccessGranted(getApplicationContext())) {
        Toast.makeText(this, R.string.permission_lack, Toast.LENGTH_SHORT).show();
      } else {
        // Each success flag is written once; later runs read it as true and skip the write.
        boolean hasPermissionSet = AppLockPrefs2.loadBoolean(getApplicationContext(), false, "app_lock_permission_success_sent");
        if(!hasPermissionSet){
          AppLockPrefs2.saveBoolean(getApplicationContext(), true, "app_lock_permission_success_sent");
        }
        lockAndFinish();
      }
    }
  }

  private void onPasscodeSet(){
    boolean hasPasscodeSet = AppLockPrefs2.loadBoolean(getApplicationContext(), false, "app_lock_passcode_success_sent");
    if(!hasPasscodeSet){
      AppLockPrefs2.saveBoolean(getApplicationContext(), true, "app_lock_passcode_success_sent");
    }
    // After a passcode is set, usage access is the only step left before locking.
    if (!PermissionUtils.isUsageAccessGranted(getApplicationContext())) {
      showPermissionDialog();
    } else {
      lockAndFinish();
    }
  }

  private void onPasscodeCancelled() {
    finish();
  }

  private void lockAndFinish(){
    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      // Every selected package is reported to the listener as locked in a single call.
      List<String> packages = new ArrayList<>();
      for(AppItem appItem: selectedApps){
        packages.add(appItem.getPackageName());
      }
      appLockListener.onAppsLockChanged(packages, true);
    }
    boolean isAppLockSetSuccess = AppLockPrefs2.loadBoolean(getApplicationContext(), false, "app_lock_set_success_sent");
    if(!isAppLockSetSuccess){
      AppLockPrefs2.saveBoolean(getApplicationContext(), true, "app_lock_set_success_sent");
    }
    // The toast count is selectedApps.size(), the same number shown on the button.
    Toast.makeText(this, getString(R.string.apps_locked_for_protection, selectedApps.size()), Toast.LENGTH_LONG).show();
    AppLockPrefs2.saveBoolean(getApplicationContext(), true, "app_lock_state");
    long enableTime = AppLockPrefs2.loadLong(getApplicationContext(), 0, "app_lock_enable_time");
    // Like the manager screen, this keeps the earliest enable time and writes it only while the
    // stored value is 0 or less.
    if(enableTime<=0){
      AppLockPrefs2.saveLong(getApplicationContext(), System.currentTimeMillis(), "app_lock_enable_time");
    }
    AppLockManager.enableLock(this);
    Intent intent = BaseToolbarActivity.createIntent(this, AppLockManagerActivity.class, selfClassName);
    // The manager screen opens before this one finishes, so pressing back there does not return to
    // selection.
    startActivity(intent);
    finish();
  }
}
