/*
 * Lets the user switch app locking on or off per launcher app and keeps the saved locked-package
 * set in step with those choices. The app list and the saved set are read on AsyncTask's serial
 * executor, then posted to the main thread, where the shared items list is filled and
 * lockedPackages is seeded. Toggles from the adapter change lockedPackages and push it to
 * AppLockManager straight away. onPause writes the lock state, enable time and package set, then
 * enables or disables the lock, but only once the load has finished. A usage-access dialog is
 * shown on create when access is missing, dismissed when a 1101 result comes back with access
 * granted, and cancelling it closes the screen.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallarel.applock.data.model.AppItem;
import com.gallarel.applock.data.model.AppsListItem;
import com.gallarel.applock.data.model.BaseItem;
import com.gallarel.applock.data.model.TitleItem;
import com.ixvonix.lib.AppLockAdapter;
import com.ixvonix.lib.AppLockManager;
import com.ixvonix.lib.AppLockPrefs2;
import com.ixvonix.lib.BaseToolbarActivity;
import com.ixvonix.lib.PermissionUtils;
import com.ixvonix.lib.UsageAccessDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class AppLockManagerActivity extends BaseToolbarActivity implements AppLockAdapter.AppSelectListener, UsageAccessDialogFragment.UsageAccessDialogListener {

  private RecyclerView recyclerView;
  private TextView detailText;
  private ProgressBar progressBar;
  /**
   * The adapter is given this same list instance, so showApps adds rows here and then only calls
   * notifyDataSetChanged.
   */
  private final List<BaseItem> items = new ArrayList<>();
  /**
   * Seeded from the saved set after loading, changed by each toggle, and written back in onPause.
   */
  private final Set<String> lockedPackages = new HashSet<>();
  /**
   * Set on the main thread only after lockedPackages holds the saved set, so onPause cannot save
   * an empty set over it.
   */
  private boolean appsLoaded;
  /**
   * Non-null while the dialog this activity opened is showing, which stops a second copy from
   * being shown.
   */
  private UsageAccessDialogFragment permissionDialog;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_lock_manager);
    findViews();
    // Must run before loadApps so the adapter exists when the posted showApps calls
    // recyclerView.getAdapter().
    setupRecyclerView();
    loadApps();

    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      // startFrom is not declared here, so it comes from BaseToolbarActivity.
      appLockListener.onManagerCreate(startFrom);
    }

    showPermissionDialog();
  }

  @Override
  protected void onResume() {
    super.onResume();
    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      appLockListener.onManagerResume();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      appLockListener.onManagerMenuItemSelected(item.getItemId());
    }
    return super.onOptionsItemSelected(item);
  }

  private void findViews() {
    detailText = (TextView) findViewById(R.id.directDetailTV);
    recyclerView = (RecyclerView) findViewById(R.id.selectRV);
    progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
  }

  private void setupRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    AppLockAdapter adapter = new AppLockAdapter(true);
    recyclerView.setAdapter(adapter);
    adapter.setItems(items);
    adapter.setSelectListener(this);
  }

  private void loadApps() {
    progressBar.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);

    // The serial executor runs queued tasks one at a time, so this load waits behind any earlier
    // task on the same queue.
    Executor exec = AsyncTask.SERIAL_EXECUTOR;
    exec.execute(new Runnable() {
      @Override public void run() {

        List<AppsListItem> appList = AppLockPrefs2.getLauncherApps(getApplicationContext());
        // Null is the default when nothing has been saved, so each use below checks for null.
        final Set<String> listedSet = AppLockPrefs2.loadStringSet(getApplicationContext(), null, "app_lock_packages");

        final List<AppItem> recommendList = new ArrayList<>();
        final List<AppItem> otherList = new ArrayList<>();
        for (AppsListItem appsListItem : appList) {
          String packageName = appsListItem.getPackageName();
          AppItem item = new AppItem(appsListItem.getApplicationIcon(), appsListItem.getApplicationName(), packageName);
          // Both branches mark an app selected only when its package is in the saved set; the
          // recommendation decides just which group it joins.
          if (AppLockManager.getInstance().isRecommended(packageName)) {
            recommendList.add(item);
            item.setSelected(listedSet != null && listedSet.contains(packageName));
          } else {
            otherList.add(item);
            item.setSelected(listedSet != null && listedSet.contains(packageName));
          }
        }
        // Views, items and lockedPackages are touched only on the main thread, so the result is
        // posted back through the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override public void run() {
            if (listedSet != null) {
              lockedPackages.addAll(listedSet);
            }
            appsLoaded = true;
            showApps(recommendList, otherList);
          }
        });
      }
    });
  }

  private void showApps(List<AppItem> recommendList, List<AppItem> otherList) {
    progressBar.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);

    // Headers appear only when there are recommended apps: 2 recommended and 5 others give 9 rows
    // (header, 2 apps, header, 5 apps), while 0 recommended gives just the 5 rows with no headers.
    if (recommendList.size() > 0) {
      items.add(new TitleItem(getString(R.string.app_lock_category_recommend)));
      items.addAll(recommendList);
      items.add(new TitleItem(getString(R.string.app_lock_category_other)));
    }
    items.addAll(otherList);
    // The count comes from lockedPackages, so saved packages that are not in the launcher list are
    // counted as well.
    detailText.setText(getString(R.string.apps_locked_for_protection, lockedPackages.size()));
    recyclerView.getAdapter().notifyDataSetChanged();
  }

  private void showPermissionDialog() {
    if (PermissionUtils.isUsageAccessGranted(getApplicationContext())) {
      return;
    }
    if (permissionDialog != null) {
      return;
    }
    permissionDialog = new UsageAccessDialogFragment();
    permissionDialog.show(getSupportFragmentManager(), null);
  }

  @Override
  public void onAppSelected(AppItem item, boolean selected) {
    // It is a set, so adding a package that is already present or removing one that is absent
    // leaves the count unchanged.
    if (selected) {
      lockedPackages.add(item.getPackageName());
    } else {
      lockedPackages.remove(item.getPackageName());
    }

    AppLockManager.AppLockListener appLockListener = AppLockManager.getInstance().getListener();
    if(appLockListener!=null){
      appLockListener.onAppsLockChanged(Arrays.asList(new String[]{item.getPackageName()}), selected);
    }

    // The manager is handed the same set instance on every toggle.
    AppLockManager.getInstance().setLockedPackages(lockedPackages);
    detailText.setText(getString(R.string.apps_locked_for_protection, lockedPackages.size()));
  }

  @Override public void onUsageAccessDialogCancelled() {
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1101 ){
      if(PermissionUtils.isUsageAccessGranted(getApplicationContext())){
        if(permissionDialog!=null){
          // dismissAllowingStateLoss is used because onActivityResult can run before the activity
          // resumes, when a plain dismiss could throw.
          permissionDialog.dismissAllowingStateLoss();
          permissionDialog = null;
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onPause() {
    // Nothing is saved until the saved set has been loaded into lockedPackages.
    if (!appsLoaded) {
      super.onPause();
      return;
    }
    // The lock counts as enabled exactly when at least one package is chosen.
    boolean isMyAppLockEnabled = lockedPackages.size() > 0;
    AppLockPrefs2.saveBoolean(getApplicationContext(), isMyAppLockEnabled, "app_lock_state");
    if (isMyAppLockEnabled) {
      long enableTime = AppLockPrefs2.loadLong(getApplicationContext(), 0, "app_lock_enable_time");
      // The enable time is stored only the first time, when the saved value is 0 or less, and it
      // is not cleared here when the lock is turned off.
      if (enableTime <= 0) {
        AppLockPrefs2.saveLong(getApplicationContext(), System.currentTimeMillis(), "app_lock_enable_time");
      }
    }
    // The set is saved even when it is empty, which replaces any earlier saved set.
    AppLockPrefs2.saveStringSet(getApplicationContext(), lockedPackages, "app_lock_packages");
    if(isMyAppLockEnabled){
      AppLockManager.enableLock(this);
    } else {
      AppLockManager.disableLock(this);
    }
    super.onPause();
  }
}
