/*
 * Builds a tabbed pager screen. A subclass supplies the layout and a ThemePagerAdapter, and
 * setupViews binds that adapter to a ViewPager, links the TabLayout to it, gives each tab the
 * adapter's custom view and picks fixed or scrollable tab mode. It also shows an ad tag and a
 * remove-ads entry. When the subclass enables it and LoadingStateNotifier reports loading, that
 * entry plays a frame animation driven by delayed ThemeHandler messages. Tab selections and the
 * first tab shown are logged through LauncherTracker with the tab title, the source from the
 * arguments and whether the animation is shown. setupViews runs inside onCreateView, so
 * onViewCreated can then move to the default page, and onPause cancels any pending frames.
 */
package com.ixvonix.lib;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.settings.RemoveAdsActivity;
import com.android.launcher3.themes.widget.ThemeTabLayout;
import com.test.launcher.vn.R;

import java.lang.ref.WeakReference;

public abstract class BaseThemeTabFragment extends BaseFragment {
    /**
     * Argument key whose string value becomes sourceFrom and is sent as the "from" parameter of
     * every tab show event.
     */
    public static final String INTENT_FROM_KEY = "intent_from";
    /**
     * Argument key for the page index that applyDefaultPage moves to; setCurrentPage is called
     * only when the key is present.
     */
    public static final String EXTRA_DEFAULT_PAGE_KEY = "extra_default_page";
    private ViewPager contentPager;
    private TabLayout tabLayout;
    protected ThemePagerAdapter adapter;

    /**
     * Stays null when there are no arguments or no INTENT_FROM_KEY value, and is then put into the
     * event parameters as null.
     */
    @Nullable
    protected String sourceFrom;

    private View removeAdEntry;
    /**
     * Together with frameDelay this fixes the animation timing: 3 passes over the 5 frames, 150 ms
     * per frame.
     */
    private static int repeatCount = 3;
    private static int frameDelay = 150;
    /**
     * Message code for animation frames; onPause removes every pending message that carries it.
     */
    private static final int MSG_ANIMATE_DIAMOND = 1006;
    /**
     * Created only when the animation starts, so it stays null on screens where the animation
     * never plays.
     */
    private Handler handler;

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResId(), container, false);
        // Added here and removed in onDestroyView, so the listener only acts while this view
        // exists.
        LoadingStateNotifier.getInstance().addListener(diamondListener);
        // Views are wired before returning, so contentPager and removeAdEntry are set by the time
        // onViewCreated calls applyDefaultPage.
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoadingStateNotifier.getInstance().removeListener(diamondListener);
    }

    private void setupViews(@Nullable View view) {
        final Bundle args = getArguments();
        if (args != null) {
            sourceFrom = args.getString(INTENT_FROM_KEY);
        }
        this.contentPager = view.findViewById(R.id.content_pager);
        this.tabLayout = view.findViewById(R.id.tab_layout);
        this.tabLayout.setBackgroundColor(getTabBackgroundColor());
        // Linked before the adapter is set; the tab layout fills its tabs from the adapter once
        // setAdapter runs, so tabCount below reflects the adapter's pages.
        this.tabLayout.setupWithViewPager(this.contentPager);

        this.adapter = createAdapter();
        this.contentPager.setAdapter(adapter);

        int tabCount = tabLayout.getTabCount();

        // With exactly one tab, the indicator in its custom view is hidden, and this case also
        // forces scrollable mode.
        final boolean isAlignTabWithOthers = isSingleTab();
        final boolean isStretchTab = (tabLayout instanceof ThemeTabLayout) ? ((ThemeTabLayout) tabLayout).isStretchTabs() : true;

        // Fixed mode is used only for several tabs in a layout that does not stretch; a plain
        // TabLayout counts as stretching, so it always scrolls.
        if (!isAlignTabWithOthers && !isStretchTab) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        for (int i = 0; i < tabCount; i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                final View customView = adapter.createTabView(i);
                // The indicator is looked up on the custom view before that view is attached, so a
                // lone tab starts without one.
                if (isAlignTabWithOthers && customView != null) {
                    final View indicator = getTabIndicator(tab);
                    if (indicator != null) {
                        indicator.setVisibility(View.GONE);
                    }
                }
                tab.setCustomView(customView);

                if (isStretchTab) {
                    if (tabLayout instanceof ThemeTabLayout) {
                        int tabAlignLeftMaxCount = ((ThemeTabLayout) tabLayout).getTabAlignLeftMaxCount();

                        //setup the layout params of this tab view in the tabLayout
                        View parent = (View) customView.getParent();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
                        // Each tab gets an equal share of the screen width, converted from dp to
                        // pixels. For example, 360 dp over a max count of 4 gives 90 dp. The
                        // integer division drops the remainder, so 360 over 7 gives 51 dp.
                        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getConfiguration().screenWidthDp / tabAlignLeftMaxCount, getResources().getDisplayMetrics());

                    }
                }
            }
        }

        final View adTagView = getAdTagView(view);
        if (adTagView != null) {
            // showAdTag decides the visibility; the base returns false, so the tag stays hidden
            // unless a subclass overrides it.
            if (showAdTag()) {
                adTagView.setVisibility(View.VISIBLE);
            } else {
                adTagView.setVisibility(View.GONE);
            }

        }

        // Fills the removeAdEntry field on first lookup; the return value is ignored because the
        // field is read directly.
        getRemoveAdEntry(view);
        if (removeAdEntry != null) {
            // The animation plays only if the subclass enables it and loading is in progress at
            // setup; otherwise the entry stays hidden until diamondListener reports loading.
            if (isDiamondEnabled() && LoadingStateNotifier.getInstance().isLoading()) {
                int[] animResIds = {
                        R.drawable.diamond1,
                        R.drawable.diamond2,
                        R.drawable.diamond3,
                        R.drawable.diamond4,
                        R.drawable.diamond5
                };
                handler = new ThemeHandler(this);
                // play the frames repeatCount times
                removeAdEntry.setVisibility(View.VISIBLE);
                long delay = 0L;
                for (int i = 0; i < repeatCount; i++) {
                    for (int j = 0; j < animResIds.length; j++) {
                        // Frame j of pass i is scheduled at (i * 5 + j) * 150 ms. The frames
                        // therefore run from 0 to 2100 ms (pass 2, frame 4), with no gap between
                        // passes.
                        delay = (i * animResIds.length + j) * frameDelay;
                        final Message msg = handler.obtainMessage(MSG_ANIMATE_DIAMOND, animResIds[j], 0);
                        handler.sendMessageDelayed(msg, delay);
                    }
                }
                // One frame after the last, at 2250 ms, the entry settles on diamond4, the same
                // image clearDiamondAnimation leaves when frames are cancelled.
                final Message msg = handler.obtainMessage(MSG_ANIMATE_DIAMOND, R.drawable.diamond4, 0);
                handler.sendMessageDelayed(msg, delay + frameDelay);

            } else {
                removeAdEntry.setVisibility(View.GONE);
            }
            removeAdEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Handles a click that arrives while the fragment has no activity; the
                    // subclass's getCategory value is passed to the remove-ads screen.
                    if (getActivity() != null) {
                        getActivity().startActivity(RemoveAdsActivity.createIntent(getActivity(), getCategory()));
                    }

                }
            });
        }

        // Attached after the tab views exist, so indicator updates and logging can find the custom
        // views.
        tabLayout.addOnTabSelectedListener(getTabSelectedListener());
        if (tabLayout.getTabCount() > 0) {
            final TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            if (firstTab != null) {
                // If the first tab is already selected, select() reaches onTabReselected, which
                // does not log, so the show event for position 0 is sent here.
                firstTab.select();
                final EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("name", getTabTitle(0));
                params.put("from", sourceFrom);
                final boolean isDiamondAnim = isDiamondEnabled() && LoadingStateNotifier.getInstance().isLoading();
                params.put("diamond", isDiamondAnim ? "show" : "hide");
                LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "", "show", params);
            }
        }
    }

    /**
     * Only toggles visibility when loading changes; it does not restart the frame animation, which
     * setupViews schedules once.
     */
    private LoadingStateNotifier.Listener diamondListener = new LoadingStateNotifier.Listener() {
        @Override
        public void onLoadingChanged(boolean loading) {
            if (isDiamondEnabled()) {
                if (loading) {
                    removeAdEntry.setVisibility(View.VISIBLE);
                } else {
                    removeAdEntry.setVisibility(View.GONE);
                }
            }

        }
    };

    /**
     * Each selection logs a show event with the same fields as the first-tab event in setupViews;
     * unselect and reselect only update the indicator.
     */
    protected final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            updateTabIndicator(tab, true);
            EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
            params.put("name", getTabTitle(tab.getPosition()));
            params.put("from", sourceFrom);
            final boolean isDiamondAnim = isDiamondEnabled() && LoadingStateNotifier.getInstance().isLoading();
            params.put("diamond", isDiamondAnim ? "show" : "hide");
            LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "", "show", params);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            updateTabIndicator(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            updateTabIndicator(tab, true);
        }
    };

    private void updateTabTextSize(TabLayout.Tab tab, boolean selected) {
        final View customView = tab.getCustomView();
        if (customView != null) {
            final TextView textView = (TextView) customView.findViewById(R.id.tab_layout_text);
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? getResources().getDimension(R.dimen.tab_layout_text_size_selected) : getResources().getDimension(R.dimen.tab_layout_text_size));
            }
        }

    }

    /**
     * Returns false before the tab layout is found, so callers treat that state as having several
     * tabs.
     */
    private boolean isSingleTab() {
        return tabLayout != null && tabLayout.getTabCount() == 1;
    }

    protected void updateTabIndicator(
            @Nullable TabLayout.Tab tab,
            boolean visible) {
        final View indicator = getTabIndicator(tab);
        if (indicator != null) {
            // A single tab keeps its indicator hidden even when it is selected.
            final boolean gone = isSingleTab() || (!visible);
            indicator.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    @Nullable
    private View getTabIndicator(@Nullable TabLayout.Tab tab) {
        final View customView = tab.getCustomView();
        if (customView == null) return null;

        // Null when the adapter's tab view has no indicator child.
        return customView.findViewById(R.id.tab_layout_indicator);
    }

    @Nullable
    private View getAdTagView(@Nullable View view) {
        if (view == null) return null;

        return view.findViewById(R.id.ad_tag);
    }

    @Nullable
    private View getRemoveAdEntry(@Nullable View view) {
        if (view == null) return null;

        // Looks the entry up once and keeps it in the field that the listener, the click handler
        // and the animation all share.
        if (removeAdEntry == null) {
            removeAdEntry = view.findViewById(R.id.remove_ad_entry);
        }
        return removeAdEntry;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has built the pager, which setCurrentPage needs.
        applyDefaultPage();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract ThemePagerAdapter createAdapter();

    /**
     * Subclasses may return another listener; the default one also handles indicator updates and
     * logging.
     */
    protected TabLayout.OnTabSelectedListener getTabSelectedListener() {
        return this.tabSelectedListener;
    }

    @NonNull
    public String getTabTitle(int position) {
        // Requires createAdapter to have run; the title is the adapter's tab tag for that
        // position.
        return this.adapter.getTabTag(position);
    }

    public int getCurrentPosition() {
        if (contentPager != null) {
            return contentPager.getCurrentItem();
        }
        // -1 means the pager is not set up yet.
        return -1;
    }

    protected int getTabBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops frames still queued and resets the image, so the animation does not resume when
        // the fragment comes back.
        clearDiamondAnimation();
    }

    private void clearDiamondAnimation() {
        if (handler != null) {
            handler.removeMessages(MSG_ANIMATE_DIAMOND);
        }
        if (removeAdEntry != null) {
            removeAdEntry.setBackgroundResource(R.drawable.diamond4);
        }

    }

    private void setDiamondBackground(@DrawableRes int resId) {
        if (removeAdEntry != null) {
            removeAdEntry.setBackgroundResource(resId);
        }
    }

    /**
     * Holds the fragment weakly so queued frame messages do not keep it from being collected; once
     * it is gone, later frames are ignored.
     */
    public static class ThemeHandler extends Handler {
        private WeakReference<BaseThemeTabFragment> pageRef;

        public ThemeHandler(@NonNull BaseThemeTabFragment activity) {
            this.pageRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ANIMATE_DIAMOND && pageRef != null) {
                BaseThemeTabFragment page = pageRef.get();
                if (page != null) {
                    // arg1 carries the drawable id; a zero value is skipped rather than applied.
                    if (msg.arg1 > 0) {
                        page.setDiamondBackground(msg.arg1);
                    }
                }
            }
        }
    }

    protected void applyDefaultPage() {
        final Bundle args = getArguments();
        if (args == null) return;

        // CampaignThemeFragment.Builder always stores this key, with -1 when no page was chosen,
        // so this path runs for every fragment it builds.
        if (args.containsKey(EXTRA_DEFAULT_PAGE_KEY)) {
            setCurrentPage(args.getInt(EXTRA_DEFAULT_PAGE_KEY));
        }
    }

    protected void setCurrentPage(int page) {
        if (contentPager == null) return;

        contentPager.setCurrentItem(page);
    }

    /**
     * Subclasses return true to show the ad tag view from the layout.
     */
    protected boolean showAdTag() {
        return false;
    }

    /**
     * Gates both the animation at setup and the visibility changes made by diamondListener.
     */
    protected boolean isDiamondEnabled() {
        return false;
    }
}
