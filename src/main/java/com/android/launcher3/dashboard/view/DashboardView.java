/*
 * A scrolling dashboard container that binds a performance panel, two recommendation panels and a
 * blurred background view once it is inflated. After that it forwards data, listeners and show or
 * hide calls from its callers to those children. onFinishInflate has to run first: the getters and
 * forwarding methods throw through Intrinsics while a child field is still null. Visibility is
 * driven from outside. onShow turns both recommendation panels on, onHide releases, hides and
 * refreshes them, and onScrollProgressChanged slides the background in step with a scroll
 * progress. Padding is adjusted twice: once for the navigation bar at inflate time, and again by
 * inset differences in setInsets.
 */
package com.android.launcher3.dashboard.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.android.launcher3.LauncherApplication;
import com.ixvonix.lib.BlurWallpaperManager;
import com.ixvonix.lib.DashboardRecommendPanelView;
import com.ixvonix.lib.InsetsAware;
import com.ixvonix.lib.PerformanceInfo;
import com.ixvonix.lib.ScreenMetrics;
import com.test.launcher.vn.R;

import java.util.HashMap;

/**
 * Dashboard Launcher Container include Performance & Recommend
 */
public final class DashboardView extends ScrollView implements InsetsAware {

    private static final String LOG_TAG = "DashboardView";

    public static final Companion Companion = new Companion();

    /**
     * Has no members; its single instance is held in the static field above.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Holds the last insets applied by setInsets and starts at all zeros; only its top and bottom
     * are read, to turn each new inset into a padding delta.
     */
    private final Rect mInsets;
    /**
     * A lazily created map from view id to the view found for it; only findViewCached fills it and
     * only clearViewCache empties it.
     */
    private HashMap viewCache;

    /**
     * These public fields stay null until onFinishInflate assigns them, whatever the annotation
     * says; the getters below throw rather than return null.
     */
    @NonNull
    public PerformanceDashboardView mPerformanceDashboardView;

    @NonNull
    public DashboardRecommendPanelView mRecommendThemePanel;

    @NonNull
    public DashboardRecommendPanelView mRecommendLiveWallpaperPanel;

    @NonNull
    public View mBlurBg;

    public DashboardView(@NonNull Context context) {
        this(context, null);
    }

    public DashboardView(@NonNull Context context,
                         @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public DashboardView(@NonNull Context context,
                         @Nullable AttributeSet attr,
                         int defaultStyleAttr) {
        super(context, attr, defaultStyleAttr);
        this.mInsets = new Rect();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup is checked, so a layout missing one of these ids fails here with the id
        // named in the message; a view of the wrong type fails at the cast.
        View findViewById = findViewById(R.id.performance_dashboard);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "findViewById(R.id.performance_dashboard)");
        this.mPerformanceDashboardView = (PerformanceDashboardView) findViewById;
        findViewById = findViewById(R.id.recommend_theme);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "findViewById(R.id.recommend_theme)");
        this.mRecommendThemePanel = (DashboardRecommendPanelView) findViewById;
        findViewById = findViewById(R.id.recommend_live_wallpaper);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "findViewById(R.id.recommend_live_wallpaper)");
        this.mRecommendLiveWallpaperPanel = (DashboardRecommendPanelView) findViewById;
        findViewById = findViewById(R.id.blur_bg);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "findViewById(R.id.blur_bg)");
        this.mBlurBg = findViewById;
        // The listener removes itself on its first call, so the two recommendation panels refresh
        // once after the first layout pass and not on every later layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DashboardView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DashboardView.this.getMRecommendThemePanel().refresh();
                DashboardView.this.getMRecommendLiveWallpaperPanel().refresh();
            }
        });
        // This bottom padding stacks with whatever setInsets adds later, since setInsets changes
        // padding only by inset differences.
        if (ScreenMetrics.getInstance(getContext()).getNavigationBarHeight() > 0) {
            int navigationBarHeight = ScreenMetrics.getInstance(getContext()).getNavigationBarHeight();
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + navigationBarHeight);
            // 带navigationBar时在原有paddingBottom上再加上navigationBar的高度
        }
    }

    /**
     * Throws if called before onFinishInflate has assigned the field; the other getters below
     * follow the same rule.
     */
    @NonNull
    public final PerformanceDashboardView getMPerformanceDashboardView() {
        if (this.mPerformanceDashboardView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPerformanceDashboardView");
        }
        return this.mPerformanceDashboardView;
    }

    /**
     * Rejects null with an exception, so the field stays non-null once set; the other setters
     * behave the same way.
     */
    public final void setMPerformanceDashboardView(@NonNull PerformanceDashboardView performanceDashboardView) {
        Intrinsics.checkParameterIsNotNull(performanceDashboardView, "<set-?>");
        this.mPerformanceDashboardView = performanceDashboardView;
    }

    @NonNull
    public final DashboardRecommendPanelView getMRecommendThemePanel() {
        if (this.mRecommendThemePanel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendThemePanel");
        }
        return this.mRecommendThemePanel;
    }

    public final void setMRecommendThemePanel(@NonNull DashboardRecommendPanelView dashboardRecommendPanelView) {
        Intrinsics.checkParameterIsNotNull(dashboardRecommendPanelView, "<set-?>");
        this.mRecommendThemePanel = dashboardRecommendPanelView;
    }

    @NonNull
    public final DashboardRecommendPanelView getMRecommendLiveWallpaperPanel() {
        if (this.mRecommendLiveWallpaperPanel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendLiveWallpaperPanel");
        }
        return this.mRecommendLiveWallpaperPanel;
    }

    public final void setMRecommendLiveWallpaperPanel(@NonNull DashboardRecommendPanelView dashboardRecommendPanelView) {
        Intrinsics.checkParameterIsNotNull(dashboardRecommendPanelView, "<set-?>");
        this.mRecommendLiveWallpaperPanel = dashboardRecommendPanelView;
    }

    @NonNull
    public final View getMBlurBg() {
        if (this.mBlurBg == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBlurBg");
        }
        return this.mBlurBg;
    }

    public final void setMBlurBg(@NonNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.mBlurBg = view;
    }

    /**
     * Makes both recommendation panels visible; onHide is the counterpart that hides them again.
     */
    public final void onShow() {
        DashboardRecommendPanelView dashboardRecommendPanelView = this.mRecommendThemePanel;
        if (dashboardRecommendPanelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendThemePanel");
        }
        dashboardRecommendPanelView.setVisibility(true);
        dashboardRecommendPanelView = this.mRecommendLiveWallpaperPanel;
        if (dashboardRecommendPanelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendLiveWallpaperPanel");
        }
        dashboardRecommendPanelView.setVisibility(true);
    }

    /**
     * Slides the blurred background horizontally: progress 0 leaves it one full width to the right
     * and 1 puts it at 0. With a width of 1080 and progress 0.25, translationX is 1080 - 270 =
     * 810. Progress outside 0..1 is not clamped, so it can move past either end.
     */
    public final void onScrollProgressChanged(float progress) {
        View view = this.mBlurBg;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBlurBg");
        }
        float width = (float) view.getWidth();
        view = this.mBlurBg;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBlurBg");
        }
        view.setTranslationX(width - (width * progress));
    }

    /**
     * 更新模糊背景
     */
    public final void updateBlurBg() {
        // When the manager returns a blurred wallpaper, the dashboard color is drawn over it;
        // otherwise the plain color alone becomes the background.
        Drawable mApplyBgDrawable = BlurWallpaperManager.getInstance().getBlurBackground(LauncherApplication.getInstance());
        int color = getResources().getColor(R.color.dashboard_view_bg);
        if (mApplyBgDrawable != null) {
            // Any earlier filter is cleared before SRC_OVER is applied. SRC_OVER paints the color
            // on top of the drawable's pixels, so a translucent color tints the blur and an opaque
            // one covers it.
            mApplyBgDrawable.clearColorFilter();
            mApplyBgDrawable.setColorFilter(color, PorterDuff.Mode.SRC_OVER);
            View view = this.mBlurBg;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBlurBg");
            }
            view.setBackground(mApplyBgDrawable);
            return;
        }
        View view = this.mBlurBg;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBlurBg");
        }
        view.setBackgroundColor(color);
    }

    /** The page has scrolled fully away: its content goes back to the top. */
    public final void onScrollProgressReset() {
        scrollTo(0, 0);
    }

    /**
     * Runs release, then hide, then refresh, each for both panels in turn, so the refresh happens
     * while the panels are hidden.
     */
    public final void onHide() {
        DashboardRecommendPanelView panel = this.mRecommendThemePanel;
        if (panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendThemePanel");
        }
        panel.release();
        panel = this.mRecommendLiveWallpaperPanel;
        if (panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendLiveWallpaperPanel");
        }
        panel.release();
        panel = this.mRecommendThemePanel;
        if (panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendThemePanel");
        }
        panel.setVisibility(false);
        panel = this.mRecommendLiveWallpaperPanel;
        if (panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendLiveWallpaperPanel");
        }
        panel.setVisibility(false);
        panel = this.mRecommendThemePanel;
        if (panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendThemePanel");
        }
        panel.refresh();
        panel = this.mRecommendLiveWallpaperPanel;
        if (panel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendLiveWallpaperPanel");
        }
        panel.refresh();
    }

    /**
     * This and the forwarders below check their argument, then pass it to the child view bound in
     * onFinishInflate.
     */
    public final void setPerformanceInfo(@NonNull PerformanceInfo performanceInfo) {
        Intrinsics.checkParameterIsNotNull(performanceInfo, "performanceInfo");
        PerformanceDashboardView performanceDashboardView = this.mPerformanceDashboardView;
        if (performanceDashboardView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPerformanceDashboardView");
        }
        performanceDashboardView.setPerformanceInfo(performanceInfo);
    }

    public final void setPerformanceDashboardListener(@NonNull PerformanceDashboardView.PerformanceDashboardListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        PerformanceDashboardView performanceDashboardView = this.mPerformanceDashboardView;
        if (performanceDashboardView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPerformanceDashboardView");
        }
        performanceDashboardView.setPerformanceDashboardListener(listener);
    }

    /**
     * No range check is made here; PerformanceDashboardView decides how the level is shown.
     */
    public final void setBatteryLevel(int level) {
        PerformanceDashboardView performanceDashboardView = this.mPerformanceDashboardView;
        if (performanceDashboardView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPerformanceDashboardView");
        }
        performanceDashboardView.setBatteryLevel(level);
    }

    public final void setRecommendThemeClickListener(@NonNull DashboardRecommendPanelView.RecommendPanelClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        DashboardRecommendPanelView dashboardRecommendPanelView = this.mRecommendThemePanel;
        if (dashboardRecommendPanelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendThemePanel");
        }
        dashboardRecommendPanelView.setRecommendItemClickListener(listener);
    }

    public final void setRecommendLiveWallpaperClickListener(@NonNull DashboardRecommendPanelView.RecommendPanelClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        DashboardRecommendPanelView dashboardRecommendPanelView = this.mRecommendLiveWallpaperPanel;
        if (dashboardRecommendPanelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecommendLiveWallpaperPanel");
        }
        dashboardRecommendPanelView.setRecommendItemClickListener(listener);
    }

    /**
     * Only the change since the last call is applied, so padding from XML and from the navigation
     * bar is kept. A first call with top 63 adds 63 to paddingTop, and a later call with top 40
     * takes 23 off. Left and right insets are ignored.
     */
    @Override
    public void setInsets(@NonNull Rect insets) {
        Intrinsics.checkParameterIsNotNull(insets, "insets");
        int dl = insets.top - this.mInsets.top;
        int dr = insets.bottom - this.mInsets.bottom;
        this.mInsets.set(insets);
        setPadding(getPaddingLeft(), getPaddingTop() + dl, getPaddingRight(), getPaddingBottom() + dr);
    }

    /**
     * Checks the cache first and falls back to findViewById, then stores the result. A missing id
     * stores null, and a null hit counts as a miss, so that id is searched again on every call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view);
        return view;
    }

    /**
     * Empties the cache so later lookups search the hierarchy again; does nothing if no lookup has
     * created the cache yet.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
