/*
 * Shows a non-cancelable dialog in which the user checks apps on a paged grid and confirms the
 * choice. show wraps each AppInfo in an AppChooserItem and pre-checks those whose shortcut is
 * already in the hidden-apps model. createPagedView then sorts the items and builds one
 * RecyclerView grid per page inside a ViewPager. Every page's adapter reports check changes into
 * one shared selectedApps list. On confirm, that list travels through the button's view tag to the
 * listener built in show, which converts each app to a ShortcutInfo for
 * AppChooserListener.onSelected. The dialog is then registered with DialogHolder, and showing it
 * and button clicks are reported to LauncherTracker.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.PageIndicator;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppChooser {

  /**
   * Orders by rank, then row (cellY), then column (cellX): with equal ranks, an item at cellY 1
   * sorts before one at cellY 2, and on the same row, cellX 0 sorts before cellX 3.
   */
  public static final Comparator<AppChooserItem> APP_COMPARATOR = new Comparator() {

    @Override
    public int compare(Object lhs, Object rhs) {
        // The raw Comparator receives plain Objects, so anything other than an AppChooserItem
        // fails here with a ClassCastException.
        return compareItems((AppChooserItem) lhs, (AppChooserItem) rhs);
    }

    public int compareItems(AppChooserItem lhs, AppChooserItem rhs) {
        if (lhs.appInfo.rank != rhs.appInfo.rank)
            return lhs.appInfo.rank - rhs.appInfo.rank;
        if (lhs.appInfo.cellY != rhs.appInfo.cellY)
            return lhs.appInfo.cellY - rhs.appInfo.cellY;
        return lhs.appInfo.cellX - rhs.appInfo.cellX;
    }
  };

    @Nullable private static AppChooser instance;

    private AppChooser() {
    }

    /**
     * The instance is created on the first call; synchronization makes concurrent first calls
     * share one instance.
     */
    public static synchronized AppChooser getInstance() {
        if (instance == null)
            instance = new AppChooser();
        return instance;
    }

    public void show(@NonNull Launcher launcher, @NonNull List<AppInfo> appList,
      @NonNull final AppChooserListener listener) {
        final Dialog dialog = ConfirmDialogFactory.createDialog(launcher);
        Resources res = launcher.getResources();
        // Back presses do not close the dialog; the cancel and confirm buttons close it through
        // dialog.cancel().
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("launch_type", SetAsDefaultHelper.SetAsDefaultTrigger.THEME_APPLIED.toString());
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_small_rocket", "", "dismiss", params);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("launch_type", SetAsDefaultHelper.SetAsDefaultTrigger.THEME_APPLIED.toString());
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_small_rocket", "", "show", params);

            }
        });

        // Cancel closes the dialog without calling the listener, then records a btn_cancel click.
        View.OnClickListener closeDialogListener = new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                dialog.cancel();
                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("launch_type", SetAsDefaultHelper.SetAsDefaultTrigger.THEME_APPLIED.toString());
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_small_rocket", "btn_cancel", "click", params);
            }
        };
        View.OnClickListener setAppsPressedListener = new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // The tag is the selectedApps list that the confirm button's wrapper in
                // createPagedView sets just before calling this listener.
                Object tag = v.getTag();
                // With a missing or non-list tag, no selection is delivered, but the dialog still
                // closes and the click is still tracked.
                if ( tag != null && tag instanceof List)
                {
                    final List<AppInfo> selectedApps = (List<AppInfo>) tag;
                    final HiddenAppsManager hiddenAppsManager = listener.getHiddenAppsManager();
                    // Without a hidden-apps manager, onSelected is not called at all, even when
                    // apps were checked.
                    if (hiddenAppsManager != null) {
                        List<ShortcutInfo> hiddenApps = new ArrayList<>();
                        for (AppInfo info : selectedApps) {
                            // Null entries are skipped, so the list passed to onSelected can be
                            // shorter than the selection.
                            if (info == null)
                                continue;
                            ShortcutInfo shortcutInfo = info.makeShortcut();
                            hiddenApps.add(shortcutInfo);
                        }
                        listener.onSelected(hiddenApps);
                    }
                }
                dialog.cancel();
                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("launch_type", SetAsDefaultHelper.SetAsDefaultTrigger.THEME_APPLIED.toString());
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), "set_as_default_small_rocket", "btn_ok", "click", params);
            }
        };

        HiddenAppsManager hiddenAppsManager = listener.getHiddenAppsManager();
        AppItemModel hiddenApps = hiddenAppsManager != null ? hiddenAppsManager.getAppsModel() : null;
        List<AppChooserItem> itemsList = new ArrayList<>();
        for (AppInfo appInfo : appList)
        {
            if (appInfo == null)
                continue;

            ShortcutInfo shortcutInfo = appInfo.makeShortcut();
            AppChooserItem item = new AppChooserItem();
            item.appInfo = appInfo;
            // Without a hidden-apps manager, hiddenApps is null and every item starts unchecked.
            item.checked = hiddenApps != null && hiddenApps.containsItem(shortcutInfo);
            itemsList.add(item);
        }

        // Page size comes from resources; for example, 4 apps per row and 5 rows give 20 apps per
        // page.
        View appChooserView = createPagedView(launcher, itemsList, res.getInteger(R.integer.add_hide_app_app_chooser_num_apps_per_row),
          res.getInteger(R.integer.add_hide_app_app_chooser_num_apps_row_count),
          setAppsPressedListener, closeDialogListener);

        dialog.setContentView(appChooserView);
        Window window = dialog.getWindow();
        // The dialog spans the full screen width and wraps the height of its content.
        if (window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On dismiss, DialogHolder drops its reference to this dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogHolder.getInstance().clearDialog();
            }
        });
        dialog.show();
        // The holder cancels and clears whatever dialog it held before, and only then stores this
        // one, so the new dialog is not the one cancelled.
        DialogHolder.getInstance().cancelDialog();
        DialogHolder.getInstance().clearDialog();
        DialogHolder.getInstance().setDialog(dialog);
    }

  @NonNull private View createPagedView(@NonNull Context context, @NonNull List<AppChooserItem> appList,
                final int maxAppsPerRow, final int maxAppsRows, @Nullable final View.OnClickListener onOkListener,
                @Nullable final View.OnClickListener onCancelListener) {

    // The view is inflated with no parent because the dialog becomes its parent through
    // setContentView.
    View appsChooser = LayoutInflater.from(context).inflate(R.layout.view_apps_chooser, null);

    final View cancelButton = appsChooser.findViewById(R.id.cancel_btn);
    final View confirmButton = appsChooser.findViewById(R.id.confirm_btn);
    ViewPager contentVp = (ViewPager) appsChooser.findViewById(R.id.content_vp);
    final PageIndicator pageIndicatorView = (PageIndicator) appsChooser.findViewById(R.id.apps_list_view_page_indicator);

    final int totalAppsTotal = appList.size();
    // Both counts must be positive, since the page count below divides by their product.
    final int totalAppsInPage = maxAppsPerRow * maxAppsRows;

      // The caller's list is sorted in place, so pages fill in rank, row, column order.
      Collections.sort(appList, APP_COMPARATOR);
    // Ceiling division: 45 apps at 20 per page gives 2, and the remainder of 5 adds a third page;
    // an empty list gives 0 pages.
    int numPages = totalAppsTotal / totalAppsInPage;
    if ((totalAppsTotal % totalAppsInPage) != 0)
        numPages += 1;

    final List<RecyclerView> pageViews = new ArrayList<>(numPages);

      // One list is shared by every page, so checks made on different pages add up to a single
      // selection.
      final List<AppInfo> selectedApps = new ArrayList<>();
  AppListAdapter2.AppSelectionListener itemClickListener = new AppListAdapter2.AppSelectionListener() {
    @Override
    public void onItemChecked(@Nullable AppInfo item, boolean checked) {

        if (item != null)
        {
            // Removing before an optional add keeps at most one copy of an app, and an uncheck
            // just removes it; matching relies on AppInfo.equals.
            selectedApps.remove(item);
            if (checked)
                selectedApps.add(item);
        }
    }
  };

    int firstAppIndex = 0;
    for (int i = 0; i < numPages; i++)
    {
        ViewGroup.LayoutParams layoutParams = new ViewPager.LayoutParams();
        RecyclerView appsRecyclerView = new RecyclerView(context);
        // Each page is a half-open index range; with 45 apps and 20 per page, the third page
        // covers indices 40 to 45.
        int lastAppIndex = firstAppIndex + totalAppsInPage;
        if (lastAppIndex >= totalAppsTotal)
            lastAppIndex = totalAppsTotal;

        // subList returns a view backed by appList, so appList must not be structurally changed
        // while the pages are in use.
        AppListAdapter2 adapter = new AppListAdapter2(appList.subList(firstAppIndex, lastAppIndex));
        adapter.setListener(itemClickListener);
        appsRecyclerView.setLayoutManager(new GridLayoutManager(context, maxAppsPerRow));
        appsRecyclerView.setHasFixedSize(true);
        appsRecyclerView.setAdapter(adapter);
        appsRecyclerView.setLayoutParams(layoutParams);
        pageViews.add(appsRecyclerView);
        firstAppIndex = lastAppIndex;

    }

    // The pages are built up front and kept in pageViews, so instantiateItem only attaches an
    // existing view and destroyItem only detaches it.
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself serves as the key returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    };

    contentVp.setAdapter(pagerAdapter);
    contentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            pageIndicatorView.setActiveMarker(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });
    // One marker is added per page so that the indicator matches the ViewPager's page count.
    if (pageIndicatorView != null)
    {
        final ArrayList<PageIndicator.PageMarkerResources> markers = new ArrayList<>();
        for (int i = 0; i < numPages; i++)
        {
            PageIndicator.PageMarkerResources marker = new PageIndicator.PageMarkerResources(
              R.drawable.app_chooser_indicator_selected,
              R.drawable.app_chooser_checkmark_selector
            );
            markers.add(marker);
        }
        pageIndicatorView.addMarkers(markers, true);
    }
    if (cancelButton != null)
    {
        cancelButton.setOnClickListener(onCancelListener);
    }
    if (confirmButton != null)
    {
        // This wrapper sets selectedApps as the view tag before delegating, which is how the
        // selection reaches the confirm listener in show.
        confirmButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if (onOkListener != null)
                {
                    // The selected apps reach the confirm listener through the view tag
                    v.setTag(selectedApps);
                    onOkListener.onClick(v);
                }

        }
        });
    }
    return appsChooser;
  }
}
