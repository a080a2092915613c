/*
 * Displays blocked notifications, loading them from NotificationManagerCore on a worker thread
 * each time the fragment resumes. The fragment also registers itself with the manager as a
 * listener between onResume and onPause. reload flattens every non-empty notification group into
 * NotificationItem rows that share the app's icon, stores them in apps and calls updateViews.
 * updateViews shows either the empty view or the clean-all controls on the main thread and hands
 * the rows to the adapter. Clean-all, back and settings buttons are reported to a weakly held
 * BlockedCallback.
 */
package com.ixvonix.lib;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists the blocked notifications.
 */
public abstract class BlockedNotificationFragment extends Fragment implements AppListLoader {

  /**
   * Created on the first getAdapter call unless a subclass assigns one earlier.
   */
  @Nullable protected NotificationAdapter adapter = null;

  /**
   * Held weakly and possibly wrapping null when the layout lacks the view; updateViews, which can
   * start on the worker thread, reaches the views through these.
   */
  @Nullable private WeakReference<View> emptyViewRef = null;
  @Nullable private WeakReference<View> cleanAllBtnRef = null;
  @Nullable private WeakReference<View> cleanAllTxtRef = null;

  /**
   * Rebuilt from scratch and replaced as a whole by each reload; null until the first reload
   * finishes.
   */
  @Nullable protected List<AppListItem> apps;

  @Nullable private WeakReference<BlockedCallback> callbackRef = null;

  /**
   * Assign the attribute with weak reference only, so won't have memory leak.
   */
  public void setCallback(@Nullable BlockedCallback cb) {
    // The caller must keep its own strong reference to the callback, or button events are dropped
    // once it is collected.
    callbackRef = new WeakReference<>(cb);
  }

  @Override public void reload(boolean fetchIcon) {
    // Queued on the worker handler, so the caller returns at once and the list is built off the
    // caller's thread.
    AppContextHolder.getWorkerHandler().post(new Runnable() {
      @Override public void run() {
        SparseArray<NotificationGroup> groups = NotificationManagerCore.getInstance().getNotificationGroups();
        List<AppListItem> apps = new ArrayList<>();

        if (groups != null && groups.size() > 0) {
          // The SparseArray is walked by index through keyAt, so groups come out in ascending key
          // order.
          for (int i = 0; i < groups.size(); i++) {
            NotificationGroup group = groups.get(groups.keyAt(i));
            if (group == null) {
              continue;
            }

            List<NotificationEntry> entries = group.getItems();
            if (entries == null || entries.size() <= 0) {
              continue;
            }

            /**
             * 因为group 的icon 要在loop外做。
             */
            String pkg = group.getPkgName();
            Drawable icon = null;
            // A missing package or any other lookup failure leaves the icon null; the group's rows
            // are still added.
            try {
              icon = AppContextHolder.getContext().getPackageManager()
                .getApplicationIcon(pkg);
            } catch (Exception ignored) {}

            for (NotificationEntry n : entries) {
              if (n == null) {
                continue;
              }

              NotificationItem item = new NotificationItem();
              // Every row from this group shares the one app icon, which is looked up once per
              // group rather than once per entry.
              item.icon2 = icon;
              item.content = n.content;
              item.title = n.title;
              item.postTime = n.postTime;
              item.pendingIntent = n.pendingIntent;
              item.icon = n.icon;
              apps.add(item);
            }
          }
        }

        // The finished list is swapped in whole on the worker thread and then passed to
        // updateViews.
        BlockedNotificationFragment.this.apps = apps;

        updateViews();
      }
    });
  }

  /**
   * UI & layout
   */
  @LayoutRes
  protected int getLayoutResId() {
    return R.layout.nc_fragment_blocked_notification;
  }

  @Override public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(getLayoutResId(), container, false);
    int bgColorRes = getBackgroundColorRes();
    // The default of -1 fails the > 0 test, so the layout background stays unless a subclass
    // overrides it.
    if (bgColorRes > 0) {
      View root = v.findViewById(R.id.nc_app_chooser_root);
      if (root != null) {
        root.setBackgroundColor(getContext().getResources().getColor(bgColorRes));
      }
    }
    return v;
  }

  @Override public void onPause() {
    super.onPause();

    // Stops receiving manager updates while in the background, pairing with addListener in
    // onResume.
    NotificationManagerCore.getInstance().removeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // app 回到前台时 reload
    reload(false);
    // Registered after the reload is queued; the initial data still comes from that reload.
    NotificationManagerCore.getInstance().addListener(this);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    RecyclerView rv =
      (RecyclerView) view.findViewById(R.id.nc_blocked_notification_rv);
    View backBtn =
      view.findViewById(R.id.nc_back_btn);
    View settingBtn =
      view.findViewById(R.id.nc_setting_btn);
    View cleanAllBtn =
      view.findViewById(R.id.nc_blocked_notification_clean_all_btn);
    View cleanAllTxt =
      view.findViewById(R.id.nc_blocked_notification_clean_all_txt);
    View emptyView =
      view.findViewById(R.id.nc_blocked_notification_empty);

    cleanAllBtnRef = new WeakReference<>(cleanAllBtn);
    cleanAllTxtRef = new WeakReference<>(cleanAllTxt);
    emptyViewRef = new WeakReference<>(emptyView);

    if (cleanAllBtn != null) {
      cleanAllBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Resets first, then reports how many rows are currently shown: 5 rows give
          // onCleanAll(5) and a null list gives 0. The apps field is not cleared here, so the rows
          // stay until the next reload.
          NotificationManagerCore.getInstance().resetNotifications(); // clean all

          BlockedCallback cb = callbackRef == null ? null : callbackRef.get();
          if (cb != null) {
            if (apps == null) {
              cb.onCleanAll(0);
            } else {
              cb.onCleanAll(apps.size());
            }
          }
        }
      });
    }

    if (backBtn != null) {
      backBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          BlockedCallback cb = callbackRef == null ? null : callbackRef.get();
          if (cb != null) {
            cb.onBackPressed();
          }
        }
      });
    }

    if (settingBtn != null) {
      settingBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          BlockedCallback cb = callbackRef == null ? null : callbackRef.get();
          if (cb != null) {
            cb.onSettingsClicked();
          }
        }
      });
    }

    if (rv != null) {
      rv.setAdapter(getAdapter());
      rv.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.VERTICAL, false));

      // Before the first reload finishes, apps is null, so the empty view shows.
      updateViews();
    }
  }

  protected void updateViews() {
    int emptyVisibility;
    int mainVisibility;
    // A null or empty apps list shows the empty view and sets both clean-all views to GONE;
    // otherwise the reverse applies.
    if (apps == null || apps.size() == 0) {
      emptyVisibility = View.VISIBLE;
      mainVisibility = View.GONE;
    } else {
      emptyVisibility = View.GONE;
      mainVisibility = View.VISIBLE;
    }

    final int emptyVis = emptyVisibility;
    final int mainVis = mainVisibility;
    // Visibility changes are posted to the main thread because reload calls updateViews from the
    // worker thread.
    AppContextHolder.runOnMainThread(new Runnable() {
      @Override public void run() {
        ViewUtils.setVisibility(emptyViewRef, emptyVis);
        ViewUtils.setVisibility(cleanAllTxtRef, mainVis);
        ViewUtils.setVisibility(cleanAllBtnRef, mainVis);
      }
    });

    // Runs on the calling thread, not inside the posted Runnable.
    getAdapter().setItems(apps);
  }

  @NonNull
  protected NotificationAdapter getAdapter() {
    if (adapter == null) {
      adapter = new NotificationAdapter();
    }
    return adapter;
  }

  @NonNull public abstract String getTitle(); // 标题

  @NonNull public abstract String getSummary(); // 简介

  /**
   * 背景色。
   */
  @ColorRes
  protected int getBackgroundColorRes() {
    return -1;
  }

  public boolean hasHeader() {
    return false;
  }

  /**
   * Invoked from this fragment's button listeners, and only while the weak reference still holds
   * the callback.
   */
  public interface BlockedCallback {
    /**
     * setting button is clicked.
     */
    void onSettingsClicked();

    void onBackPressed();

    /**
     * count is the number of rows shown before the reset.
     */
    void onCleanAll(int count); // clicked clean all button
  }
}
