/*
 * Hosts the theme center screen: a bottom bar of tabs, each swapping a different fragment into one
 * content container, plus tracking hooks and an optional detail launch. Callers build the start
 * intent with the static create and put helpers. onCreate reads those extras, builds the tabs and
 * shows the requested page. onResume then either opens a pending launcher detail or tries to show
 * a full-screen ad. switchPage and replaceFragment keep currentFragment pointing at the tab
 * fragment on screen, which isPageShowing and the tracking parameters both read. Listeners, the
 * home-key receiver and the ad loader set up here are released in onDestroy.
 */
package com.android.launcher3.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.launcher3.FullScreenAdActivity;
import com.android.launcher3.LauncherApplication;
import com.crashlytics.android.Crashlytics;
import com.ixvonix.lib.AdLoader;
import com.ixvonix.lib.AppFlags;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.BaseDetailActivity;
import com.ixvonix.lib.BaseFragment;
import com.ixvonix.lib.BaseThemeTabFragment;
import com.ixvonix.lib.CampaignThemeFragment;
import com.ixvonix.lib.DisplacementWallpaperManager;
import com.ixvonix.lib.EventParams;
import com.ixvonix.lib.FinishTarget;
import com.ixvonix.lib.FontThemeFragment;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.LibConfig;
import com.ixvonix.lib.LoadingStateNotifier;
import com.ixvonix.lib.MineThemeFragment;
import com.ixvonix.lib.LockerThemeFragment;
import com.ixvonix.lib.PackageUtils;
import com.ixvonix.lib.ThemeManager2;
import com.ixvonix.lib.WallpaperAdLoader;
import com.ixvonix.lib.WallpaperCategoryFragment;
import com.ixvonix.lib.WallpaperTabAdapter;
import com.ixvonix.lib.WallpaperTabFragment;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.test.launcher.vn.R;

public class ThemeCenterActivity extends BaseActivity3 {

    /**
     * These extra keys are shared by the static intent helpers and by onCreate and handleIntent,
     * so a key changed in one place must change in the other.
     */
    private static final String EXTRA_PAGE = "extra_page";
	private static final String EXTRA_DETAIL_ITEM_KEY = "extra_detail_item_key_to_launch";
	private static final String EXTRA_DETAIL_ITEM_PKG = "extra_detail_item_pkg";
	private static final String EXTRA_SUB_PAGE_INDEX = "extra_sub_page_index";
	private static final String EXTRA_CAMPAIGN_REF = "extra_campaign_ref";
	private static final String EXTRA_FINISH_TO_DIRECT_TARGET = "extra_finish_to_direct_target";
	private static final String EXTRA_DETAIL_RESOURCE_TYPE = "extra_detail_resource_type";
	protected static final String PUSH_SOURCE = "Push";
	/**
	 * Sizes tabViews. Tabs are indexed by Page ordinal, so the enum order decides the array slots,
	 * not the order of the views in the bar.
	 */
	private static final int PAGE_COUNT = Page.values().length;

	/**
	 * A detail request is held here from handleIntent until onResume, then reset so a later resume
	 * does not open it again.
	 */
	@ResourceType
	private int pendingResourceType = ResourceType.TYPE_LAUNCHER;
	/**
	 * Sub-tab to preselect in the next page built by switchPage; -1 means none. switchPage resets
	 * it after one use, so only the first page shown honours it.
	 */
	private int subPageIndex = -1;

	@Nullable
	private String pendingKey = null;
	@Nullable
	private String pendingPkg = null;
	@Nullable
	protected String from = null;
	@Nullable
	private FinishTarget finishTarget = null;
	/**
	 * Main-looper handler, created lazily by initTracker and used to post tab highlight updates.
	 */
	private Handler handler;

	@Nullable
	protected String campaignRef = null;

	private BaseThemeTabFragment currentFragment = null;

	private ViewGroup bottomBar;
	private View[] tabViews;
	private WallpaperAdLoader adController = new WallpaperAdLoader(null);

	@NonNull
	private final WallpaperCategoryFragment.OnCategoryClickListener statsListener = new WallpaperCategoryFragment.OnCategoryClickListener() {
		@Override
		public void onCategoryClick(@NonNull String name) {
			final EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
			params.put("name", name);
			if (!TextUtils.isEmpty(from)) {
				params.put("from", from);
			}
			if (currentFragment != null) {
				final int currentPosition = currentFragment.getCurrentPosition();
				params.put("tab", currentFragment.getTabTitle(currentPosition));
			}
			if (!TextUtils.isEmpty(campaignRef)) {
				params.put("campaign_ref", campaignRef);
			}
			LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "", "click", params);
		}
	};

	@NonNull
	private final BaseDetailActivity.DetailListener detailListener = new BaseDetailActivity.DetailListener() {

		@NonNull
		private final String getDetailName(@Nullable BaseDetailActivity.ThemeType type) {
			final String name;
			if (type != null) {
				switch (type) {
					case FONT:
						name = "font_detail";
						break;
					case LOCKER:
						name = "locker_detail";
						break;
					case WALLPAPER:
						name = "wallpaper_detail";
						break;
					default:
						name = "launcher_detail";
						break;

				}
			} else {
				name = "launcher_detail";
			}
			return name;
		}

		@Override
		public void onDetailShown(@NonNull BaseDetailActivity.ThemeType type,
								  @Nullable String itemPKGName,
								  @NonNull BaseDetailActivity.ButtonAction action) {
			final EventParams.ParamsBuilder params = buildStatsParams(itemPKGName);
			if (action != null) {
				params.put("function_btn_type", action.name());
			}
			LauncherTracker.trackEvent(LauncherApplication.getInstance(), getDetailName(type), "", "enter", params);
		}

		@Override
		public void onDetailHidden(@NonNull BaseDetailActivity.ThemeType type,
								  @Nullable String itemPKGName) {
			final EventParams.ParamsBuilder params = buildStatsParams(itemPKGName);
			LauncherTracker.trackEvent(LauncherApplication.getInstance(), getDetailName(type), "", "pause", params);
		}

		@Override
		public void onDetailDismissed(@NonNull BaseDetailActivity.ThemeType type,
									@Nullable String itemPKGName) {
			final EventParams.ParamsBuilder params = buildStatsParams(itemPKGName);
			LauncherTracker.trackEvent(LauncherApplication.getInstance(), getDetailName(type), "btn_download", "click", params);
		}

		@Override
		public void onDetailFinished(@NonNull BaseDetailActivity.ThemeType type,
								 @Nullable String itemPKGName) {
			// Only an installed package is applied, but the apply-click event is sent either way.
			if (PackageUtils.isPackageInstalled(ThemeCenterActivity.this, itemPKGName)) {
				ThemeManager2.getInstance().applyTheme(itemPKGName);
			}
			final EventParams.ParamsBuilder params = buildStatsParams(itemPKGName);
			LauncherTracker.trackEvent(LauncherApplication.getInstance(), getDetailName(type), "btn_apply", "click", params);
		}
	};
	/**
	 * Creates the handler on the first call under a lock on the activity and returns that same
	 * handler afterwards. Posting through it defers tab selection to a later main-thread message.
	 */
	public Handler initTracker() {
		if(null==handler){
			synchronized(ThemeCenterActivity.this){
			if(null==handler){
				handler= new Handler(Looper.getMainLooper());
			}
			}
		}
		return handler;
	}
	@NonNull
	public static Intent createStoreIntent(@Nullable final Context context) {
		final Intent intent = new Intent(context, ThemeCenterActivity.class);
		final Bundle args = new Bundle();
		args.putString(EXTRA_PAGE, Page.STORE.name());
		intent.putExtras(args);
		return intent;
	}

	@NonNull
	public static Intent createWallpaperIntent(@Nullable final Context context) {
		final Intent intent = new Intent(context, ThemeCenterActivity.class);
		final Bundle args = new Bundle();
		args.putString(EXTRA_PAGE, Page.WALLPAPER.name());
		intent.putExtras(args);
		return intent;
	}

	@NonNull
	public static Intent putDetailExtras(@NonNull final Intent intent,
										 @NonNull final String key,
										 @Nullable final String pkg) {
		intent.putExtra(EXTRA_DETAIL_ITEM_KEY, key);
		if (!TextUtils.isEmpty(pkg)) {
			intent.putExtra(EXTRA_DETAIL_ITEM_PKG, pkg);
		}
		return intent;
	}

	@NonNull
	public static Intent putSubPageIndex(@NonNull final Intent intent, final int index) {
		return intent.putExtra(EXTRA_SUB_PAGE_INDEX, index);
	}

	@NonNull
	public static Intent putCampaignRef(@NonNull final Intent intent, @NonNull final String campaignRef) {
		return intent.putExtra(EXTRA_CAMPAIGN_REF, campaignRef);
	}

	@NonNull
	public static Intent putResourceType(@NonNull final Intent intent, @ResourceType final int type) {
		return intent.putExtra(EXTRA_DETAIL_RESOURCE_TYPE, type);
	}

	@NonNull
	public static Intent putFinishTarget(@NonNull final Intent intent, @NonNull final FinishTarget target) {
		return intent.putExtra(EXTRA_FINISH_TO_DIRECT_TARGET, target.name());
	}

	/**
	 * Each field is added only when set, so events from different entry points carry different
	 * keys. The tab title is read from currentFragment when the event fires, not when the activity
	 * starts.
	 */
	private EventParams.ParamsBuilder buildStatsParams(@Nullable final String itemPKGName) {
		final EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
		if (!TextUtils.isEmpty(from)) {
			params.put("from", from);
		}
		if (!TextUtils.isEmpty(itemPKGName)) {
			params.put("extra_launcher_item_pkg_name", itemPKGName);
		}
		if (currentFragment != null) {
			final int currentPosition = currentFragment.getCurrentPosition();
			params.put("tab", currentFragment.getTabTitle(currentPosition));
		}
		if (!TextUtils.isEmpty(campaignRef)) {
			params.put("campaign_ref", campaignRef);
		}
		return params;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("start_from");
			campaignRef = intent.getStringExtra(EXTRA_CAMPAIGN_REF);
			subPageIndex = intent.getIntExtra(EXTRA_SUB_PAGE_INDEX, -1);
		}
		// initViews must run before handleIntent, since showPage does nothing while bottomBar is
		// null.
		initViews();
		handleIntent(intent);
		LibConfig.registerDetailListener(detailListener);
		LibConfig.registerCategoryListener(statsListener);
		registerHomeKeyReceiver();
	}

	private void registerHomeKeyReceiver() {
		// ACTION_CLOSE_SYSTEM_DIALOGS is sent for several reasons; the receiver acts only when the
		// reason is the home key.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(getHomeKeyReceiver(), filter);
	}

	@Nullable
	private BroadcastReceiver homeKeyReceiver2 = null;

	@NonNull
	private BroadcastReceiver getHomeKeyReceiver() {
		if (homeKeyReceiver2 == null) {
			homeKeyReceiver2 = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					final String reason = intent.getStringExtra("reason");
					if ("homekey".equals(reason)) {
						// A home press is handled as a back press, which also runs
						// handleBackTarget.
						onBackPressed();
					}
				}
			};
		}
		return homeKeyReceiver2;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (homeKeyReceiver2 != null) {
			unregisterReceiver(homeKeyReceiver2);
		}
		adController.release();
		// Passing null clears the library's listeners, so they stop calling into this destroyed
		// activity.
		LibConfig.registerDetailListener(null);
		LibConfig.registerCategoryListener(null);
	}

	private void initViews() {
		setContentView(R.layout.activity_theme_center);
		bottomBar = (ViewGroup) findViewById(R.id.bottom_bar_linear);
		bindTabViews();
	}

	private void handleIntent(Intent intent) {
		// A missing, empty or unknown page name shows the default store page. Page.valueOf throws
		// IllegalArgumentException for an unknown name, which is caught below.
		try {
			final String pageStr = intent.getStringExtra(EXTRA_PAGE);
			if (TextUtils.isEmpty(pageStr)) {
				showPage(getDefaultPage());
			} else {
				showPage(Page.valueOf(pageStr));
			}
		} catch (final IllegalArgumentException ignore) {
			showPage(getDefaultPage());
		}

		try {
			pendingKey = intent.getStringExtra(EXTRA_DETAIL_ITEM_KEY);
			pendingPkg = intent.getStringExtra(EXTRA_DETAIL_ITEM_PKG);
		} catch (final Exception e) {
			Crashlytics.logException(new RuntimeException("Fail to set up ThemeCenterActivity by Intent", e));
		}
		try {
			// A missing type defaults to TYPE_LAUNCHER, the only type openDetail acts on.
			pendingResourceType = intent.getIntExtra(EXTRA_DETAIL_RESOURCE_TYPE, ResourceType.TYPE_LAUNCHER);
		} catch (final IllegalArgumentException ignore) {
		}

		try {
			final String backTarget = intent.getStringExtra(EXTRA_FINISH_TO_DIRECT_TARGET);
			if (!TextUtils.isEmpty(backTarget)) {
				finishTarget = FinishTarget.valueOf(backTarget);
			}
		} catch (final IllegalArgumentException ignore) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending detail is opened once and then cleared. The ad is tried only when no detail is
		// being opened, while loadAd runs on every resume.
		if (!TextUtils.isEmpty(pendingKey)) {
			openDetail(pendingKey, pendingResourceType, pendingPkg);
			pendingKey = null;
			pendingPkg = null;
			pendingResourceType = ResourceType.TYPE_LAUNCHER;
		} else {
			showAdIfReady();
		}
		adController.loadAd();
	}

	public void openDetail(@NonNull final String key,
						   final int resourceType,
						   @Nullable final String pkg) {
		// Only launcher items start a detail screen; font and locker types are accepted but start
		// nothing.
		if (resourceType == ResourceType.TYPE_LAUNCHER) {
			final Launcher launcher = new Launcher();
			launcher.key = key;
			launcher.pkgName = pkg;
			final Intent intent = new LauncherDetailActivity.Builder().setLauncher(launcher)
					.setMedium(PUSH_SOURCE)
					.setCampaignRef(campaignRef)
					.build(this);
			if (!TextUtils.isEmpty(from)) {
				intent.putExtra("start_from", from);
			}
			// Sets the component to LauncherDetailActivity explicitly, whatever the builder put in
			// the intent.
			intent.setClass(this, LauncherDetailActivity.class);
			startActivity(intent);
		}
	}

	private boolean showAdIfReady() {
		boolean result = false;
		// The do-while(false) lets each check break out early. The ad is shown only when three
		// things hold: the loading notifier reports loading, the wallpaper listener is available,
		// and the ad unit is ready. Showing it marks the listener used, and only that path returns
		// true.
		do {
			if (!LoadingStateNotifier.getInstance().isLoading()) {
				break;
			}
			if (DisplacementWallpaperManager.wallpaperListener.isAvailable()) {
				if (AdLoader.getInstance().isAdReady("ca-app-pub-0000000000000000/0000000000")) {
					AdLoader.getInstance().showAd(this,
							"ca-app-pub-0000000000000000/0000000000",
							FullScreenAdActivity.createIntent(this, "ca-app-pub-0000000000000000/0000000000"));
					DisplacementWallpaperManager.wallpaperListener.markUsed();
					result = true;
				}
				break;
			}
		} while (false);
		return result;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// After a restore the activity shows the default page, not the page named in the intent.
		showPage(getDefaultPage());
	}

	private void showPage(Page ele) {
		// Before initViews has bound the bar, neither the tab highlight nor the fragment switch
		// happens.
		if (bottomBar == null) {
			return;
		}
		selectTab(ele);
		switchPage(ele);
	}

	@NonNull
	public Page getDefaultPage() {
		return Page.STORE;
	}

	private void selectTab(Page ele) {
		final View targetTab = getTabView(ele.ordinal());
		highlightTab(targetTab);
	}

	@Nullable
	private View getTabView(int position) {
		final View target;
		do {
			if (tabViews == null || tabViews.length == 0) {
				target = null;
				break;
			}
			if (tabViews.length <= position) {
				target = null;
				break;
			}
			target = tabViews[position];
		} while (false);
		return target;
	}

	private void highlightTab(@Nullable final View tab) {
		// The work is posted rather than run directly. The runnable clears every tab's selected
		// state and then selects the given tab, and does nothing for a null tab.
		initTracker().post(new Runnable() {
			@Override
			public void run() {
				if (tab != null && tabViews != null && tabViews.length > 0) {
					for (View view : tabViews) {
						view.setSelected(false);
					}
					tab.setSelected(true);
				}
			}
		});
	}

	/**
	 * Ordinals index tabViews, so adding or reordering constants moves tab slots; PAGE_COUNT
	 * follows the number of constants.
	 */
	public enum Page {
		STORE,
		WALLPAPER,
		LOCKER,
		FONT,
		MINE
	}

	public void switchPage(Page page) {
		// Does nothing when the requested page's fragment is already current or the activity is
		// finishing. STORE builds its fragment through a builder and gets no args bundle. The
		// other pages receive intent_from, and WALLPAPER also receives extra_default_page.
		do {
			if (isPageShowing(page)) {
				break;
			}
			if (isFinishing()) {
				break;
			}
			final Bundle args = new Bundle();
			args.putString("intent_from", from);
			int statusBarColor = 0;
			switch (page) {
				case STORE: {
					final Fragment fragment = new CampaignThemeFragment.Builder()
							.setCampaignRef(campaignRef)
							.setDefaultPage(subPageIndex)
							.build();
					statusBarColor = R.color.theme_status_bar_color;
					replaceFragment(fragment);
					break;
				}
				case LOCKER: {
					final Fragment fragment = new LockerThemeFragment();
					fragment.setArguments(args);
					statusBarColor = R.color.locker_status_bar_color;
					replaceFragment(fragment);
					break;
				}
				case FONT: {
					final Fragment fragment = new FontThemeFragment();
					fragment.setArguments(args);
					statusBarColor = R.color.font_status_bar_color;
					replaceFragment(fragment);
					break;
				}
				case MINE: {
					final Fragment fragment = new MineThemeFragment();
					fragment.setArguments(args);
					statusBarColor = R.color.mine_status_bar_color;
					replaceFragment(fragment);
					break;
				}
				case WALLPAPER: {
					final Fragment fragment = new WallpaperTabFragment();
					// With no requested sub-page the wallpaper tab opens on the 3D wallpaper tab;
					// otherwise the index is passed on as given.
					if (subPageIndex == -1) {
						args.putInt("extra_default_page", WallpaperTabAdapter.WallpaperTab.WALLPAPER_3D.getId());
					} else {
						args.putInt("extra_default_page", subPageIndex);
					}
					fragment.setArguments(args);
					statusBarColor = R.color.wallpaper_status_bar_color;
					replaceFragment(fragment);
					break;
				}
			}
			// Cleared so later tab taps open each page at its own default.
			subPageIndex = -1;
			// statusBarColor holds a color resource id, so 0 means none was chosen. From Lollipop
			// on, the color is applied after enabling system bar drawing and clearing translucent
			// status.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarColor > 0) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(statusBarColor));
			}
		} while (false);
	}

	private void replaceFragment(final Fragment fragment) {
		final FragmentManager fm = getSupportFragmentManager();
		if(fm.isStateSaved()){//save时不更新，否则发生异常
		 return;
		}
		// currentFragment changes only when a transaction is committed. commit is asynchronous, so
		// reportEnter runs before the fragment is attached.
		final FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_content, fragment);
		fragmentTransaction.commit();
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).reportEnter();
		}
		// A fragment that is not a BaseThemeTabFragment clears currentFragment. isPageShowing then
		// returns false for every page, and tracking events carry no tab.
		if (fragment instanceof BaseThemeTabFragment) {
			currentFragment = (BaseThemeTabFragment) fragment;
		} else {
			currentFragment = null;
		}

	}

	/**
	 * Decides by the class of currentFragment, so it only sees fragments placed through
	 * replaceFragment.
	 */
	private boolean isPageShowing(Page ele) {
		switch (ele) {
			case STORE:
				return currentFragment instanceof CampaignThemeFragment;
			case LOCKER:
				return currentFragment instanceof LockerThemeFragment;
			case FONT:
				return currentFragment instanceof FontThemeFragment;
			case MINE:
				return currentFragment instanceof MineThemeFragment;
			case WALLPAPER:
				return currentFragment instanceof WallpaperTabFragment;
			default:
				return false;
		}
	}

	/**
	 * Each view is stored at its page's ordinal. Views missing from the layout stay null and get
	 * no click listener.
	 */
	private void bindTabViews() {
		if (bottomBar == null) {
			return;
		}
		tabViews = new View[PAGE_COUNT];
		tabViews[Page.STORE.ordinal()] = (View) bottomBar.findViewById(R.id.item_store_ll);
		tabViews[Page.LOCKER.ordinal()] = (View) bottomBar.findViewById(R.id.item_lockers_ll);
		tabViews[Page.FONT.ordinal()] = (View) bottomBar.findViewById(R.id.item_fonts_ll);
		tabViews[Page.MINE.ordinal()] = (View) bottomBar.findViewById(R.id.item_mine_ll);
		tabViews[Page.WALLPAPER.ordinal()] = (View) bottomBar.findViewById(R.id.item_wallpaper_ll);
		for (View view : tabViews) {
			if (view != null) {
				view.setOnClickListener(tabClickListener);
			}
		}
	}

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// STORE is the fallback for a view id not matched below. The tapped view is
			// highlighted directly, and switchPage ignores a tap on the page already shown.
			Page ele = Page.STORE;
			switch (v.getId()) {
				case R.id.item_store_ll:
					ele = Page.STORE;
					break;
				case R.id.item_lockers_ll:
					ele = Page.LOCKER;
					break;
				case R.id.item_fonts_ll:
					ele = Page.FONT;
					break;

				case R.id.item_mine_ll:
					ele = Page.MINE;
					break;
				case R.id.item_wallpaper_ll:
					ele = Page.WALLPAPER;
					break;
			}
			highlightTab(v);
			switchPage(ele);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		handleBackTarget();
	}

	/**
	 * Runs after the default back handling. A LAUNCHER target starts the launcher marked as coming
	 * from the theme center; any other or absent target does nothing.
	 */
	private void handleBackTarget() {
		if (finishTarget == null) {
			return;
		}
		switch (finishTarget) {
			case LAUNCHER:

				startActivity(com.android.launcher3.Launcher.getLaunchIntent(this, com.android.launcher3.Launcher.LaunchSource.THEME_CENTER));
				break;
		}
	}

	@Override
	protected void onPause() {
		// Unless the app flag asks for system transitions, the window transition is replaced with
		// no animation.
		if (!AppFlags.USE_SYSTEM_TRANSITIONS) {
			overridePendingTransition(0, 0);
		}
		super.onPause();
	}

	/**
	 * Int constants carried in EXTRA_DETAIL_RESOURCE_TYPE; openDetail acts only on TYPE_LAUNCHER.
	 */
	public @interface ResourceType {
		int TYPE_LAUNCHER = 0;
		int TYPE_FONT = 1;
		int TYPE_LOCKER = 2;
	}

	@NonNull
	@Override
	public String getCategory() {
		return "ThemeCenterActivity";
	}

	@Nullable
	@Override
	public String getSubPage() {
		return null;
	}
}
