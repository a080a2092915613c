/*
 * Displays a list of apps beneath a master switch and reports switch taps, switch state changes
 * and turn-off choices to a weakly held AppChooserCallback. onViewCreated looks up the views,
 * keeps them only through weak references, binds the lazily created adapter and wires the switch.
 * The switch's state and its label both come from NotificationManagerCore.
 * showConfirmTurnOffDialog offers two choices: keeping the feature on rechecks the switch, and
 * disabling it hides the title and list. partitionApps orders items with not-allowed apps first
 * and each group sorted by label, and onPause saves the allowed-app set.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment that lists apps together with a master switch.
 */
public abstract class AppChooserFragment extends Fragment {

  /**
   * Created on the first getAdapter call unless a subclass assigns one earlier; every later call
   * returns this same instance.
   */
  @Nullable protected ItemListAdapter adapter = null;

  /**
   * The dialog and views are held weakly so the fragment never keeps them alive; every reader
   * calls get() and skips its work when that returns null.
   */
  @Nullable protected WeakReference<Dialog> dialogRef = null;
  @Nullable protected WeakReference<Switch> switchRef = null;
  @Nullable protected WeakReference<View> listRef = null;
  @Nullable protected WeakReference<View> titleRef = null;
  @Nullable protected WeakReference<TextView> masterSwitchTextRef = null;

  /**
   * Items handed to the adapter by updateList; null until a subclass assigns it.
   */
  @Nullable protected List<AppListItem> apps;

  @Nullable private WeakReference<AppChooserCallback> callbackRef = null;

  /**
   * Assign the attribute with weak reference only, so won't have memory leak.
   */
  public void setCallback(@Nullable AppChooserCallback cb) {
    // The caller must keep its own strong reference to the callback; once it is collected, every
    // get() here returns null and events are dropped silently. Passing null also leaves every
    // event undelivered.
    callbackRef = new WeakReference<>(cb);
  }

  @Override public void onPause() {
    super.onPause();

    // Persists the allowed-app choices each time the fragment leaves the foreground.
    NotificationManagerCore.getInstance().saveAllowedApps();
  }

  /**
   * UI & layout
   */
  @LayoutRes
  protected int getLayoutResId() {
    return R.layout.nc_fragment_app_chooser;
  }

  @Override public View onCreateView(
    @NonNull LayoutInflater inflater,
    @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(getLayoutResId(), container, false);
    // The default of -1 fails the > 0 test, so the layout's own background stays unless a subclass
    // returns a real color resource.
    int bgColorRes = getBackgroundColorRes();
    if (bgColorRes > 0) {
      View root = v.findViewById(R.id.nc_app_chooser_root);
      if (root != null) {
        root.setBackgroundColor(getContext().getResources().getColor(bgColorRes));
      }
    }
    return v;
  }

  /**
   * Shows a dialog asking the user to confirm turning the feature off.
   */
  public void showConfirmTurnOffDialog() {
    Dialog dialog = new Dialog(getContext());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Not cancelable, so the dialog closes only when one of its two buttons calls dismissDialog.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.nc_confirm_turn_off_dialog);

    Resources res = getContext().getResources();
    String cleaned = res.getString(R.string.nc_confirm_remove_turn_off_num_cleaned);
    String content = res.getString(
      R.string.nc_confirm_remove_turn_off, cleaned);

    SpannableString ss = new SpannableString(content);
    ForegroundColorSpan fcs = new ForegroundColorSpan(res.getColor(
      R.color.nc_confirm_remove_turn_off_num_cleaned_txt_color));

    TextView msgTxt = (TextView) dialog.findViewById(R.id.nc_confirm_off_msg);
    View keepOnBtn = dialog.findViewById(R.id.nc_confirm_off_keep_it_on_btn);
    View disableBtn = dialog.findViewById(R.id.nc_confirm_off_disabled_btn);

    // The colored span covers the first occurrence of the cleaned text inside the formatted
    // message; for example, a 3-character cleaned text starting at index 10 colors characters 10
    // to 12.
    int start = content.indexOf(cleaned);
    ss.setSpan(fcs, start, start + cleaned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    msgTxt.setText(ss);

    if (keepOnBtn != null) {
      keepOnBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // If the switch was off, rechecking it fires its change listener, so
          // onMasterSwitchCheckedChanged(true), the label refresh and setViewsVisible(true) all
          // run before onKeepEnabled below.
          Switch sw = switchRef == null ? null : switchRef.get();
          if (sw != null) {
            sw.setChecked(true);
          }

          dismissDialog();

          AppChooserCallback cb = callbackRef == null ? null : callbackRef.get();
          if (cb != null) {
            cb.onKeepEnabled();
          }
        }
      });
    }

    if (disableBtn != null) {
      disableBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dismissDialog();
          // INVISIBLE rather than GONE keeps the space of the title and list in the layout; they
          // return only when the switch is checked again.
          setViewsVisible(false);
          AppChooserCallback cb = callbackRef == null ? null : callbackRef.get();
          if (cb != null) {
            cb.onDisabled();
          }
        }
      });
    }
    dialog.show();
    // Stored after show() so dismissDialog can find and close this instance.
    dialogRef = new WeakReference<>(dialog);
  }

  protected void dismissDialog() {
    Dialog dialog = dialogRef == null ? null : dialogRef.get();
    if (dialog != null) {
      dialog.dismiss();

      // Cleared only when the dialog was still reachable; either way, a second call does nothing.
      dialogRef = null;
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  private void setViewsVisible(boolean visible) {
    int visibility = visible ? View.VISIBLE : View.INVISIBLE;
    ViewUtils.setVisibility(titleRef, visibility);
    ViewUtils.setVisibility(listRef, visibility);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    TextView titleView = (TextView) view.findViewById(R.id.nc_rv_title);
    RecyclerView rv =
      (RecyclerView) view.findViewById(R.id.nc_setting_app_chooser_rv);
    TextView switchText =
      (TextView) view.findViewById(R.id.nc_setting_master_switch_txt);
    final Switch masterSwitch =
      (Switch) view.findViewById(R.id.nc_setting_master_switch);

    masterSwitchTextRef = new WeakReference<>(switchText);
    // Runs before any listener exists, so the label matches the stored switch state right away.
    updateMasterSwitchText();

    if (rv != null) {
      listRef = new WeakReference<>(rv);

      rv.setAdapter(getAdapter());
      // The adapter is bound first, then updateList fills it with the current apps.
      rv.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.VERTICAL, false));

      updateList();
    }

    if (titleView != null) {
      titleRef = new WeakReference<>(titleView);
    }

    if (masterSwitch != null) {
      // Set before the listeners are attached, so this initial state reaches neither the callback
      // nor the label refresh.
      masterSwitch.setChecked(NotificationManagerCore.getInstance().isMasterSwitchOn());

      masterSwitch.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A tap toggles the switch before click listeners run, so isChecked() here reports the
          // new state.
          AppChooserCallback cb = callbackRef == null ? null : callbackRef.get();
          if (cb != null) {
            cb.onMasterSwitchClicked(masterSwitch.isChecked());
          }
        }
      });

      masterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          AppChooserCallback cb = callbackRef == null ? null : callbackRef.get();
          if (cb != null) {
            // The callback runs before the label refresh. updateMasterSwitchText reads the
            // manager's stored state rather than isChecked, so the label changes only if the
            // callback has stored the new state by then.
            cb.onMasterSwitchCheckedChanged(isChecked);
          }

          updateMasterSwitchText();

          // Only the on transition shows the views; turning the switch off leaves them as they
          // are, since the dialog's disable button does the hiding.
          if (isChecked) {
            setViewsVisible(true);
          }
        }
      });

      // Now that listeners are attached, this fires onCheckedChanged only if the stored state
      // changed since the earlier setChecked.
      masterSwitch.setChecked(NotificationManagerCore.getInstance().isMasterSwitchOn());
    }

    // This may wrap null when the layout has no switch; readers then get null and skip it.
    switchRef = new WeakReference<>(masterSwitch);
  }

  private void updateMasterSwitchText() {
    TextView masterSwitchText = masterSwitchTextRef == null ? null : masterSwitchTextRef.get();
    if (masterSwitchText == null) {
      return;
    }

    // The label follows NotificationManagerCore's state, not the switch widget.
    boolean notificationAllowed = NotificationManagerCore.getInstance().isMasterSwitchOn();

    masterSwitchText.setText(notificationAllowed
      ? R.string.nc_setting_master_switch_on : R.string.nc_setting_master_switch_off);
  }

  protected void updateList() {
    // Passes the apps field as it is, including null.
    getAdapter().setItems(apps);
  }

  @NonNull
  protected ItemListAdapter getAdapter() {
    if (adapter == null) {
      adapter = new AppChooserAdapter();
    }
    return adapter;
  }

  @NonNull
  protected List<AppListItem> partitionApps(@Nullable List<AppListItem> apps) {
    List<AppListItem> newList = new ArrayList<>();
    if (apps == null || apps.size() == 0) {
      return newList;
    }

    List<AppListItem> disabled = new ArrayList<>();
    List<AppListItem> enabled = new ArrayList<>();

    NotificationManagerCore ncc = NotificationManagerCore.getInstance();

    for (AppListItem a : apps) {
      if (a == null) {
        continue;
      }
      if (ncc.isAllowedApp(a.getName())) {
        enabled.add(a);
      } else {
        disabled.add(a);
      }
    }

    sortByLabel(enabled);
    sortByLabel(disabled);

    newList.addAll(disabled); // first disabled, then enabled
    newList.addAll(enabled);

    return newList;
  }

  private void sortByLabel(@Nullable List<AppListItem> items) {
    if (items != null) {
      Collections.sort(items, new Comparator() {
        @Override public int compare(Object o1, Object o2) {
          return compareByLabel((AppListItem) o1, (AppListItem) o2);
        }

        /**
         * 排序方法，其实可以根据自己的需求重新实现。
         */
        public int compareByLabel(AppListItem a, AppListItem b) {
          // Items without a label sort after labelled ones and compare equal to each other;
          // because the sort is stable, empty, x, null becomes x, empty, null.
          boolean aEmpty = a == null || TextUtils.isEmpty(a.getLabel());
          boolean bEmpty = b == null || TextUtils.isEmpty(b.getLabel());
          if (aEmpty || bEmpty) {
            return aEmpty == bEmpty ? 0 : (aEmpty ? 1 : -1);
          } else {
            return a.getLabel().compareTo(b.getLabel());
          }
        }
      });
    }
  }

  /**
   * Sorts the apps field in place by label with String.compareTo; a first argument with no label
   * compares as greater.
   */
  private void sortApps() {
    if (apps != null) {
      Collections.sort(apps, new Comparator() {
        @Override public int compare(Object o1, Object o2) {
          return compareByLabel((AppListItem) o1, (AppListItem) o2);
        }

        /**
         * 排序方法，其实可以根据自己的需求重新实现。
         */
        public int compareByLabel(AppListItem a, AppListItem b) {
          if (a == null || TextUtils.isEmpty(a.getLabel())) {
            return 1;
          } else {
            return a.getLabel().compareTo(b.getLabel());
          }
        }
      });
    }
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

  public boolean hasMasterSwitch() {
    return false;
  }

  /**
   * Every method is invoked from listeners on this fragment's views or its dialog, and only while
   * the weak reference still holds the callback.
   */
  public interface AppChooserCallback {
    /**
     * 全部选项被取消打勾
     */
    void onDisabled();

    /**
     * 全部选项被改变
     */
    void onMasterSwitchCheckedChanged(boolean enabled);

    /**
     * 全部选项被点击。
     */
    void onMasterSwitchClicked(boolean enabled);

    /**
     * Called when the dialog's keep-on button is pressed, after the switch has been rechecked and
     * the dialog dismissed.
     */
    void onKeepEnabled();
  }
}
