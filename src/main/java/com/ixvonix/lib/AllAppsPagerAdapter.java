/*
 * Splits the launcher's app list into pages for a ViewPager; each page is an inflated layout
 * holding an AllAppsRecyclerView with its own WorkspaceItems model and AllAppsGridAdapter.
 * rebuildPages slices the list by orientation: one page holding everything when vertical, and
 * fixed-size pages when horizontal, with a smaller first page that leaves room for the recent apps
 * rows. It then trims surplus pages and refills the rest. Page 0 also carries the banner container
 * and the shared RecentAppsView header, whose content updateBanner picks from the launcher's
 * default status and ConfigManager flags. Grid size, orientation and listeners live on the adapter
 * and are pushed into every page, and notifyDataSetChanged is relayed to DataChangeListeners
 * through one internal observer.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.allapps.AllAppsBannerContainer;
import com.android.launcher3.allapps.AllAppsGridAdapter;
import com.android.launcher3.allapps.AllAppsRecyclerView;
import com.test.launcher.vn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to handle apps rendering
 * <ul>
 *   <li> 2 orientations: vertical & horizontal using page pagers
 * </ul>
 */

public class AllAppsPagerAdapter extends PagerAdapter {

  private static final String TAG = "ju";
  public static final AllAppsLayout.Orientation DEFAULT_ORIENTATION = AllAppsLayout.Orientation.HORIZONTAL;
  @NonNull
  private final Launcher launcher;
  @NonNull
  final List<AllAppsPage> pages = new ArrayList<>();
  private final int headerHeight;
  private final int footerHeight;
  private final View.OnTouchListener touchListener;
  private final View.OnClickListener clickListener;
  private final View.OnLongClickListener longClickListener;
  private final AppListModel allAppsModel;
  private AppListModel.PlacementRule sectionProvider;
  private final ScrollElevationListener adapterListener;
  private ScrollStateListener scrollListener;
  /**
   * Row limit used to size horizontal pages; both constructors overwrite this default.
   */
  private int maxRows = 5;
  /**
   * Grid defaults used by pages created before the first updateGridSize call.
   */
  private int appsPerRow = 4;
  private int rowsPerPage = 4;
  /**
   * Stays null until updateGridSize runs, and createPageView passes it to each recycler as it is
   * at that moment.
   */
  private GridSpec gridSpec = null;
  private Rect contentRect = new Rect();
  private AllAppsLayout.Orientation orientation = DEFAULT_ORIENTATION;
  @NonNull
  private final List<DataChangeListener> dataListeners = new ArrayList<>();
  @Nullable
  private DataSetObserver observer = null;
  /**
   * Set whenever page 0's view is inflated, so it always refers to the most recently built first
   * page; it is null until then, which every banner method except dismissBanner checks.
   */
  private AllAppsBannerContainer bannerContainer = null;

  @NonNull
  private RecentAppsView recentAppsHeader = null;

  /**
   * Cleared by updateBanner's branches and by the ad callbacks once a load finishes, fails or is
   * not needed.
   */
  private boolean bannerPending = false; // banner is waiting to be shown

  /**
   * Used only by copy(), which passes maxRows directly instead of reading it from resources.
   */
  private AllAppsPagerAdapter(int maxRows, @NonNull AppListModel allAppsModel, @NonNull Launcher launcher, @NonNull View.OnTouchListener touchListener, @NonNull View.OnClickListener clickListener, @NonNull View.OnLongClickListener longClickListener, int headerHeight, int footerHeight, ScrollElevationListener adapterListener) {
    this.maxRows = maxRows;
    this.allAppsModel = allAppsModel;
    this.launcher = launcher;
    this.touchListener = touchListener;
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
    this.headerHeight = headerHeight;
    this.footerHeight = footerHeight;
    this.adapterListener = adapterListener;

    recentAppsHeader = new RecentAppsView(this.launcher);
    recentAppsHeader.setListeners(this.launcher, touchListener, clickListener, longClickListener);
    // No banner container exists yet, so the header is first laid out as if no banner were shown.
    recentAppsHeader.updateLayout(isBannerShown(), orientation);
    // Registers the internal observer so notifyDataSetChanged reaches DataChangeListeners from the
    // start.
    ensureObserver();
  }

  public AllAppsPagerAdapter(@NonNull Context context, @NonNull AppListModel allAppsModel, @NonNull Launcher launcher, @NonNull View.OnTouchListener touchListener, @NonNull View.OnClickListener clickListener, @NonNull View.OnLongClickListener longClickListener, int headerHeight, int footerHeight, ScrollElevationListener adapterListener) {
    // The horizontal row limit comes from an integer resource, so it can differ per device
    // configuration.
    maxRows = context.getResources().getInteger(R.integer.horizontal_all_apps_max_row_count);
    this.allAppsModel = allAppsModel;
    this.launcher = launcher;
    this.touchListener = touchListener;
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
    this.headerHeight = headerHeight;
    this.footerHeight = footerHeight;
    this.adapterListener = adapterListener;

    recentAppsHeader = new RecentAppsView(this.launcher);
    recentAppsHeader.setListeners(this.launcher, touchListener, clickListener, longClickListener);
    recentAppsHeader.updateLayout(isBannerShown(), orientation);
    ensureObserver();
  }

  public void setScrollStateListener(ScrollStateListener scrollStateListener) {
    this.scrollListener = scrollStateListener;
  }

  private void ensureObserver() {
    registerDataSetObserver(null);
  }

  public void addDataListener(@NonNull AllAppsPagerAdapter.DataChangeListener dataChangeListener) {
    synchronized (dataListeners) {
      dataListeners.add(dataChangeListener);
      // Re-registers the internal observer if removing the last listener had dropped it.
      ensureObserver();
    }
  }

  public void removeDataListener(@NonNull AllAppsPagerAdapter.DataChangeListener dataChangeListener) {
    synchronized (dataListeners) {
      dataListeners.remove(dataChangeListener);
      // Removing the last listener unregisters the internal observer. addDataListener registers
      // it again.
      if (dataListeners.size() == 0) {
        // remove observer
        unregisterDataSetObserver(null);
      }
    }
  }

  /**
   * The argument is ignored. Only the single internal observer is registered, and only while none
   * exists. Its onChanged walks dataListeners under the same lock that add and remove use, so the
   * list cannot change during iteration.
   */
  @Override
  public void registerDataSetObserver(@Nullable DataSetObserver dataSetObserver) {
    if (observer == null) {
      observer = new DataSetObserver() {
        @Override
        public void onChanged() {
          super.onChanged();
          synchronized (dataListeners) {
            for (AllAppsPagerAdapter.DataChangeListener dataListener : dataListeners) {
              dataListener.onDataChanged();
            }
          }
        }
      };
      super.registerDataSetObserver(observer);
    }
  }

  @Override
  public void unregisterDataSetObserver(@Nullable DataSetObserver dataSetObserver) {
    // The argument is ignored here as well; the internal observer is unregistered and cleared so a
    // later registration creates a new one.
    if (observer != null) {
      super.unregisterDataSetObserver(observer);
    }
    observer = null;
  }

  /**
   * The new adapter starts with no pages and its own RecentAppsView. Layout state is assigned by
   * reference, so contentRect is the same Rect object in both adapters. Data listeners and the
   * banner container are not carried over.
   */
  @NonNull
  public final AllAppsPagerAdapter copy() {

    AllAppsPagerAdapter adapter = new AllAppsPagerAdapter(maxRows, allAppsModel, launcher, touchListener, clickListener, longClickListener, headerHeight, footerHeight, adapterListener);

    adapter.orientation = this.orientation;
    adapter.contentRect = this.contentRect;
    adapter.appsPerRow = this.appsPerRow;
    adapter.gridSpec = this.gridSpec;
    adapter.rowsPerPage = this.rowsPerPage;
    adapter.sectionProvider = this.sectionProvider;
    adapter.scrollListener = this.scrollListener;
    adapter.bannerPending = this.bannerPending;

    return adapter;
  }

  /**
   * When pending is true, updateBanner runs on every call, even if the flag was already set. It
   * does nothing until page 0 has created the banner container.
   */
  public void setBannerPending(boolean pending) {
    if (bannerPending != pending) {
      bannerPending = pending;
    }
    if (bannerPending) {
      updateBanner();
    }
  }

  /**
   * Only a real change triggers work. The grid dimensions for the new orientation are taken from
   * the launcher's GridSpec and pushed to existing pages before the pages are re-sliced, so new
   * slices use the new sizes.
   */
  public void setOrientation(@NonNull Context context, @NonNull AllAppsLayout.Orientation orientation, @Nullable WorkspaceItems appsModel) {
    if (this.orientation != orientation) {
      this.orientation = orientation;
      GridSpec gridSpec = launcher.getGridSpec();
      updateGridSize(context, gridSpec, gridSpec.getAppsPerRow(this.orientation), gridSpec.getRowsPerPage(this.orientation), this.sectionProvider);
      rebuildPages(context, appsModel);
    }
  }

  public void scrollFirstPageToTop() {
    // Only the vertical layout scrolls, and it has all apps on page 0, so resetting that page is
    // enough.
    if (orientation == AllAppsLayout.Orientation.VERTICAL && pages.size() > 0) {
      pages.get(0).recyclerView.scrollToTop();
    }
  }

  public void setContentRect(@NonNull Context context, @NonNull Rect rect) {
    this.contentRect = rect;
  }

  public void onPageMetricsChanged(@NonNull Context context, int pageHeight, int pageWidth, int paddingLeft, int paddingRight) {
  }

  // Call this method when flip to this fragment
  public void notifyPagesResumed(@NonNull Context context) {
    // Every index is below pages.size(), so no page is created here.
    for (int i = 0; i < pages.size(); i++) {
      AllAppsPage page = getOrCreatePage(context, i, false);
      page.recyclerView.onPageResumed();
    }
  }

  public int getScrollbarWidth(@NonNull Context context) {
    // If no page exists yet, this builds a page 0 that is not stored, and building it also
    // replaces bannerContainer.
    AllAppsPage firstPage = getOrCreatePage(context, 0, false);
    return firstPage.recyclerView.getMaxScrollbarWidth();
  }

  public void updateGridSize(@NonNull Context context, @NonNull GridSpec gridSpec, int appsPerRow, int rowsPerPage, @NonNull AppListModel.PlacementRule sectionProvider) {
    // Non-positive sizes are ignored entirely, leaving the previous grid in place.
    if (appsPerRow <= 0 || rowsPerPage <= 0) return;
    this.appsPerRow = appsPerRow;
    this.gridSpec = gridSpec;
    this.rowsPerPage = rowsPerPage;
    this.sectionProvider = sectionProvider;
    // Pages already exist at these indices, so only their adapters and models are updated.
    for (int i = 0; i < this.pages.size(); i++) {
      AllAppsPage page = getOrCreatePage(context, i, false);
      page.adapter.setNumAppsPerRow(this.appsPerRow);
      page.appsModel.setGridSize(this.appsPerRow, this.rowsPerPage, this.sectionProvider);
    }

    if (recentAppsHeader != null) {
      recentAppsHeader.setNumAppsPerRow(this.appsPerRow);
    }
    // Also fires the internal observer, so DataChangeListeners hear about the resize.
    notifyDataSetChanged();
  }

  public void refreshHeader() {
    if (recentAppsHeader != null) {
      recentAppsHeader.updateLayout(isBannerShown(), orientation);
    }
  }

  /**
   * Returns the per-page app count used for pages after the first: in horizontal mode appsPerRow
   * times maxRows (4 x 5 = 20), and in vertical mode the whole list size, so all apps fit on one
   * page.
   */
  private int computePageCount(@NonNull List<AppInfo> appList, @NonNull AllAppsLayout.Orientation orientation) {
    int numPages;
    if (orientation == AllAppsLayout.Orientation.HORIZONTAL) {
      numPages = appsPerRow * maxRows;
    } else {
      numPages = appList.size();
    }
    return numPages;
  }

  private int computeRowsNeeded(int pageCount, int appsPerRow, @NonNull AllAppsLayout.Orientation orientation) {
    int rowCount;
    if (orientation == AllAppsLayout.Orientation.HORIZONTAL) {
      rowCount = pageCount / appsPerRow + (pageCount % appsPerRow == 0 ? 0 : 1);
    } else {
      rowCount = 1;
    }
    return rowCount;
  }

  /**
   * With no apps, pagesOfApps stays empty and every existing page is cleared and removed. Pages
   * are then refilled in index order, so a page missing at index i is appended at the end of
   * pages.
   */
  public void rebuildPages(@NonNull Context context, @Nullable WorkspaceItems appsModel) {
    int appCount = appsModel == null || appsModel.getApps() == null ? 0 : appsModel.getApps().size();
    List<List<AppInfo>> pagesOfApps = new ArrayList<>();
    if (appCount > 0) {
      // Works on a copy of the model's list, so slicing is not affected by later changes to
      // appsModel.
      List<AppInfo> apps = new ArrayList<>(appsModel.getApps());
      int start = 0;
      int i = 0;

      int pageCount = computePageCount(apps, orientation);
      List<AppInfo> pageList;
      // Slices until one comes back empty. Horizontal, 4 per row, 5 max rows, one recent row, and
      // 50 apps give page 0 with 4*(5-2)=12 apps, page 1 with 20 and page 2 with 18. The fourth
      // slice starts at 50 and is empty, ending the loop.
      while (!(pageList = this.slicePage(apps, i++, start, pageCount)).isEmpty()) {
        start = start + pageList.size();
        pagesOfApps.add(pageList);
      }
    }

    // clear any pages over the current page count
    while (pagesOfApps.size() < pages.size()) {
      // Removes pages from the end until the count matches the new slice count.
      int pageIndex = pages.size() - 1;
      AllAppsPage page = pages.remove(pageIndex);
      if (page == null) {
        continue;
      }
      if (page.appsModel != null) {
        if (page.appsModel.getApps() != null && page.appsModel.getApps().size() > 0) {
          // Emptying the removed page's model blanks its recycler if the pager still shows that
          // view before notifyDataSetChanged below updates the count.
          page.appsModel.removeApps(page.appsModel.getApps());
        }
      }

      if (page.adapter != null) {
        page.adapter.notifyDataSetChanged();
      }
    }

    for (int i = 0; i < pagesOfApps.size(); i++) {
      AllAppsPage page = getOrCreatePage(context, i, true);
      List<AppInfo> pageApps = pagesOfApps.get(i);
      if (pageApps == null || pageApps.size() <= 0) {
        continue;
      }

      // Existing apps are removed before the new slice is added, so a reused page never holds
      // items from its previous slice.
      if (page.appsModel != null) {
        if (page.appsModel.getApps() != null)
          page.appsModel.removeApps(page.appsModel.getApps());
      }
      page.appsModel.addApps(pageApps);
      page.adapter.setOrientation(orientation);
      if (orientation == AllAppsLayout.Orientation.HORIZONTAL) {
        page.recyclerView.setVerticalScrollBarEnabled(false);
      } else {
        page.recyclerView.setVerticalScrollBarEnabled(true);
      }

      // Only page 0 hosts the recent apps header, so only its recycler is told whether recent apps
      // exist.
      if (i == 0) {
        int recentApkCount = recentAppsHeader.getRecentAppsCount();
        page.recyclerView.setHasRecentApps(recentApkCount == 0 ? false : true);
      }
      page.recyclerView.onDataUpdated();
      page.adapter.notifyDataSetChanged();

      applyBottomPadding(context, page);
    }

    // Lets the ViewPager pick up the new page count and relays the change to DataChangeListeners.
    notifyDataSetChanged();
  }

  /**
   * Vertical pages always get the vertical bottom padding. Horizontal pages get the hardware-key
   * padding only on devices without a navigation bar; otherwise the padding is left as it is.
   */
  private void applyBottomPadding(@NonNull Context context, @NonNull AllAppsPage page) {
    if (orientation == AllAppsLayout.Orientation.VERTICAL) {
      page.recyclerView.setPadding(page.recyclerView.getPaddingLeft(), page.recyclerView.getPaddingTop(), page.recyclerView.getPaddingRight(), context.getResources().getDimensionPixelSize(R.dimen.all_apps_recycler_view_v_scroll_padding_bottom));
    }

    if (orientation == AllAppsLayout.Orientation.HORIZONTAL && !DeviceCapabilities.hasNavigationBar(context.getResources())) {
      page.recyclerView.setPadding(page.recyclerView.getPaddingLeft(), page.recyclerView.getPaddingTop(), page.recyclerView.getPaddingRight(), context.getResources().getDimensionPixelSize(R.dimen.all_apps_recycler_view_h_hardware_key_padding_bottom));
    }
  }

  /**
   * Clamps to the range 0 to size inclusive, since size is a valid exclusive end index for
   * slicing.
   */
  private int clampIndex(int target, @NonNull List<AppInfo> appList) {
    int clampedIndex;
    int listSize = appList.size();
    if (target < 0) {
      clampedIndex = 0;
    } else if (target > listSize) {
      clampedIndex = listSize;
    } else {
      clampedIndex = target;
    }
    return clampedIndex;
  }

  @NonNull
  private List<AppInfo> slicePage(@Nullable List<AppInfo> appList, int currentPage, int accumulatedCount, int appCountPerPage) {
    List<AppInfo> pageList = new ArrayList<>();
    if (appList != null && appList.size() != 0) {
      int start = clampIndex(accumulatedCount, appList);

      int end;
      // The first horizontal page reserves one row plus the rows used by recent apps. With 0
      // recent rows and 4 per row, 5 max rows, it takes 4*(5-1)=16 apps.
      if (this.orientation == AllAppsLayout.Orientation.HORIZONTAL && currentPage == 0) {
        // the first page leaves room for the recent apps rows
        int rowsConsumedByRe = RecentAppsView.getRowCount(recentAppsHeader);
        int recentRows = rowsConsumedByRe > 0 ? 1 + rowsConsumedByRe : 1;
        end = start + appsPerRow * (this.maxRows - recentRows);
      } else if (this.orientation == AllAppsLayout.Orientation.HORIZONTAL) {
        end = start + appCountPerPage;
      } else {
        // Vertical slices run to the end of the list, so the first slice takes everything and the
        // next one is empty.
        end = start + appList.size();
      }

      end = clampIndex(end, appList);
      int listSize = appList.size();
      for (int i = start; i < end; ++i) {
        if (i >= 0 && i < listSize) {
          pageList.add(appList.get(i));
        }
      }
      return pageList;
    } else {
      return pageList;
    }
  }

  /**
   * Returns the stored page at index i if there is one. Otherwise it builds a new page, and stores
   * it only when createIfNotExist is true; callers passing false get a throwaway page when none
   * exists.
   */
  @NonNull
  private AllAppsPage getOrCreatePage(@NonNull Context context, int i, boolean createIfNotExist) {
    AllAppsPage page = null;
    if (pages.size() != 0 && i < pages.size()) {
      page = pages.get(i);
    }
    // create page if not exists
    if (page != null) return page;

    page = new AllAppsPage();
    WorkspaceItems appsModel = new WorkspaceItems(context);
    AllAppsGridAdapter adapter = new AllAppsGridAdapter(launcher, appsModel, touchListener, clickListener, longClickListener);
    adapter.setOrientation(orientation);
    adapter.setPageIndex(i);
    appsModel.setAdapter(adapter);
    // The model gets the current grid size and placement rule before any apps are added to it.
    appsModel.setGridSize(appsPerRow, rowsPerPage, sectionProvider);
    adapter.setNumAppsPerRow(appsPerRow);
    adapter.setMaxRows(maxRows);
    page.adapter = adapter;
    page.appsModel = appsModel;
    // For index 0 this also builds the banner container, and with createIfNotExist true it marks
    // the banner pending.
    page.pageView = createPageView(context, adapter, appsModel, headerHeight, footerHeight, i, createIfNotExist);
    page.recyclerView = findRecycler(page.pageView);
    // The header lifts as the page's list scrolls under it.
    page.recyclerView.addOnScrollListener(adapterListener);

    page.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // scrollListener is read when each event fires, so a listener set after the page was built
      // still receives scroll state changes.
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (scrollListener != null) {
          scrollListener.onScrollStateChanged2(newState);
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
    applyBottomPadding(context, page);
    TextView pageTitle = findTitle(page.pageView);
    if (pageTitle != null) {
      pageTitle.setVisibility(View.GONE);
    }
    if (createIfNotExist) {
      // Inserting at i keeps indices aligned only when i equals pages.size(), which holds for the
      // callers that create pages in order.
      pages.add(i, page);
    }
    return page;
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return "";
  }

  @Override
  @NonNull
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // Pages are created and kept on first display, so destroyItem below only detaches the view and
    // a later call re-adds the same view.
    AllAppsPage page = this.getOrCreatePage(container.getContext(), position, true);
    container.addView(page.pageView);
    return page.pageView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
    return view == o;
  }

  private ViewGroup createPageView(@NonNull final Context context, @NonNull AllAppsGridAdapter adapter, @NonNull WorkspaceItems apps, int headerHeight, int footerHeight, int page, boolean dataRegistered) {

    // Inflated without a parent; the ViewPager container or caller attaches it later.
    LinearLayout pageView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.all_apps_rv_all, null, false);
    AllAppsRecyclerView recyclerView = findRecycler(pageView);
    // Only the first page gets the banner container at the top of its vertical layout and the
    // shared recent apps header.
    if (page == 0) {

      bannerContainer = (AllAppsBannerContainer) LayoutInflater.from(context).inflate(R.layout.layout_allapps_banner_container, null, false);
      bannerContainer.setAllAppsBannerClickListener(new AllAppsBannerContainer.AllAppsBannerClickListener() {
        @Override
        public void onSetAsDefaultViewClicked() {
          SetAsDefaultDialogs.setAsDefault(context, "view_all_apps_set_default_view");
          LauncherTracker.trackEvent(LauncherApplication.getInstance(), "all_apps", "view_all_apps_set_default_view", "click", null);
        }
      });

      LinearLayout.LayoutParams bannerContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

      pageView.addView(bannerContainer, 0, bannerContainerLayoutParams);

      adapter.setBannerContainer(bannerContainer);
      if (dataRegistered) {
        // Ads and prompts are requested only for pages that are being kept, not for throwaway page
        // 0 instances.
        setBannerPending(true);
      }

      adapter.setRecentAppsView(recentAppsHeader);
      apps.setHasHeader(true);
    }

    GridLayoutManager layoutManager = adapter.getLayoutManager();
    RecyclerView.ItemDecoration itemDecoration = adapter.getItemDecoration();

    recyclerView.setApps(apps);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);
    if (itemDecoration != null) {
      recyclerView.addItemDecoration(itemDecoration);
    }
    recyclerView.setHeaderFooterHeight(headerHeight, footerHeight);
    // gridSpec may still be null here if updateGridSize has not run yet.
    recyclerView.setGridSpec(this.gridSpec, appsPerRow);
    recentAppsHeader.setNumAppsPerRow(appsPerRow);

    return pageView;
  }

  private AllAppsRecyclerView findRecycler(@NonNull ViewGroup pageView) {
    return (AllAppsRecyclerView) pageView.findViewById(R.id.apps_list_view_in_vp);
  }

  private View createDefaultView(@NonNull final Context context) {

    return LayoutInflater.from(context).inflate(R.layout.view_all_apps_default_launcher_view, null, false);

  }

  private TextView findTitle(@NonNull ViewGroup pageView) {
    return (TextView) pageView.findViewById(R.id.title);
  }

  public boolean isBannerVisible() {
    if (bannerContainer == null) {
      return false;
    }

    // Reports whether the set-as-default prompt is showing, which is narrower than isBannerShown's
    // visibility check.
    return bannerContainer.isSetAsDefaultViewShow();
  }

  private void updateBanner() {
    if (bannerContainer == null) {
      return;
    }

    int visibility;
    // Three cases. When not the default launcher, the set-as-default prompt is shown. When the
    // banner ad flag is off, the container is hidden. Otherwise the container is made visible and,
    // if a load is pending, an ad is requested. The flag is cleared right away in the first two
    // cases, and in the third it stays set until an ad callback runs.
    if (!launcher.isDefaultLauncher()) {
      bannerContainer.applyToSetAsDefault();
      bannerPending = false;
      visibility = View.VISIBLE;
    } else if (!ConfigManager.getInstance().isShowAllAppsBannerAd()) {
      bannerPending = false;
      visibility = View.GONE;
    } else {
      if (bannerPending) {
        boolean enableAllAppsOxBanner = ConfigManager.getInstance().isEnableAllAppsOxBanner();
        // Both the build flag and the remote config flag must be on for the OX banner path; once
        // that banner shows, it falls through to the same choice between the FB and plain native
        // ad paths.
        if (BuildConfig.ENABLE_ALL_APPS_OX_BANNER && enableAllAppsOxBanner) {
          bannerContainer.applyToOXBannerView(new AllAppsBannerContainer.OXBannerRequestCallback() {
            @Override
            public void onError() {
              bannerPending = false;
            }

            @Override
            public void onShow() {
              if (ConfigManager.getInstance().isEnableAllAppsFbAd()) {
                animateBannerIn();
              } else {
                showBannerInstant();
              }
            }
          });
        } else if (ConfigManager.getInstance().isEnableAllAppsFbAd()) {
          animateBannerIn();
        } else {
          showBannerInstant();
        }
      } else {
        bannerPending = false;
      }
      visibility = View.VISIBLE;
    }
    bannerContainer.setVisibility(visibility);
  }

  private void animateBannerIn() {
    bannerContainer.applyToFbNativeAd(new AdHelper.LoadAdCallback() {
      @Override
      public void onSuccess(Object data) {
        bannerPending = false;
      }

      @Override
      public void onPreloadSuccess() {
        bannerPending = false;
      }

      @Override
      public void onFail(Throwable error) {
        // A failed FB native ad falls back to the plain native ad.
        bannerPending = false;
        showBannerInstant();
      }

      @Override
      public void onImpression() {

      }

      @Override
      public void onClicked() {

      }

      @Override
      public void onOpened() {

      }
    });
  }

  private void showBannerInstant() {
    bannerContainer.applyToNativeAd(new AdHelper.LoadAdCallback() {
      @Override
      public void onSuccess(Object data) {
        bannerPending = false;
      }

      @Override
      public void onPreloadSuccess() {
        bannerPending = false;
      }

      @Override
      public void onFail(Throwable error) {
        bannerPending = false;
      }

      @Override
      public void onImpression() {

      }

      @Override
      public void onClicked() {

      }

      @Override
      public void onOpened() {

      }
    });
  }

  /**
   * Needs page 0 to have been created first, since bannerContainer is not null-checked here.
   */
  public void dismissBanner() {
    bannerContainer.clear(true, true);
  }

  private boolean isBannerShown() {
    if (bannerContainer == null) {
      return false;
    }

    // Counts INVISIBLE as shown; only GONE means no banner.
    return bannerContainer.getVisibility() != View.GONE;
  }

  public void clearPageViews() {
    for (AllAppsPage page : pages) {
      ViewTransformUtils.resetViewTransform(page.pageView);
    }
  }

  public void updateApps(@NonNull Context context, @NonNull WorkspaceItems appsModel, @NonNull List<AppInfo> apps) {
    // Recent apps are set before rebuilding, so slicePage sizes page 0 using the new recent row
    // count.
    if (recentAppsHeader != null) {
      recentAppsHeader.setRecentApps(isBannerShown(), orientation, apps);
      rebuildPages(context, appsModel);
    }
  }

  public interface ScrollStateListener {
    void onScrollStateChanged2(int newState);
  }

  public interface DataChangeListener {
    void onDataChanged();
  }

  class AllAppsPage {
    @NonNull
    private ViewGroup pageView = null;
    @NonNull
    private AllAppsRecyclerView recyclerView = null;
    @NonNull
    private AllAppsGridAdapter adapter = null;
    @NonNull
    private WorkspaceItems appsModel = null;

    private AllAppsPage() {}
  }

}
