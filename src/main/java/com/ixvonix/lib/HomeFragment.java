/*
 * Shows the home screen: a two-column grid of call themes from ThemeRepository, a loading and
 * error status area, and a hint that opens permission requests. onCreateView wires the views and
 * starts loadThemes, whose callback filters out featured themes and drives setLoadingState;
 * tapping the error view retries. Every onResume rechecks permissions to hide or show the hint,
 * restarts item animations that onStop pauses, and, when InCallManager allows it, starts a native
 * ad load whose events are forwarded to InCallManager. Tapping a theme either applies the "System"
 * theme in place or stores the theme in ThemeManager and opens the detail activity.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obtetix.lib.incall.InCallThemeDetailActivity;

import java.util.Iterator;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * These are the values passed to setLoadingState. Any value other than stateLoading and
     * stateError, stateDone included, falls to the branch that hides the status area.
     */
    private final int stateLoading = 1;
    private final int stateError = 2;
    private final int stateDone = 3;
    private View rootView;
    private RecyclerView themeRecycler;
    private ThemeAdapter themeAdapter;
    private TextView permissionHintView;
    private Toolbar toolbar;

    // 状态栏相关控件
    private View loadingStatusView;
    private LottieAnimationView loadingAnimation;
    private View networkErrorView;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout parameters are not resolved
        // against the container.
        rootView = View.inflate(getActivity(), R.layout.fragment_home_layout, null);
        themeRecycler = (RecyclerView) rootView.findViewById(R.id.theme_recycler_id);
        permissionHintView = (TextView) rootView.findViewById(R.id.permission_notifi_tv);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        // 初始化状态栏控件
        loadingStatusView = rootView.findViewById(R.id.loading_status_view);
        loadingAnimation = (LottieAnimationView) rootView.findViewById(R.id.loading_progress_bar);
        networkErrorView = rootView.findViewById(R.id.network_err_id);
        toolbar.setTitle(R.string.app_name);

        themeRecycler.setHasFixedSize(true);
        // A span count of 2 puts two themes on each row.
        themeRecycler.setLayoutManager(new GridLayoutManager(themeRecycler.getContext(), 2));
        themeAdapter = new ThemeAdapter();

        themeAdapter.setListener(new ThemeAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(Theme2 theme) {
                if (theme == null) {
                    return;
                }

                // The theme with id "System" is applied on the spot through ThemeManager, and
                // every row is rebound afterwards. Every other id goes through openTheme to the
                // detail screen.
                if ("System".equals(theme.getThemeId())) {
                    ThemeManager.getInstance().saveAppliedTheme(theme.getThemeId());
                    themeAdapter.notifyDataSetChanged();
                } else {
                    openTheme(theme);
                }
            }
        });

        // Tapping the network error view reruns loadThemes, which first switches back to the
        // loading state.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadThemes();
            }
        });

        // The adapter already exists at this point, so a callback that fires before setAdapter
        // still has a target for setThemes.
        loadThemes();
        themeRecycler.setAdapter(themeAdapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows on every resume.
        themeAdapter.notifyDataSetChanged();

        // These checks only hide the hint when the relevant permission is granted. Below M only
        // listener access matters; from M, overlay permission hides it, and below O listener
        // access also hides it. refreshPermissionHint then shows the hint, with text, for whatever
        // is still missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (PermissionUtils2.isNotificationListenerEnabled(getActivity())) {
                permissionHintView.setVisibility(View.GONE);
            }
        } else if (PermissionUtils2.hasOverlayPermission(getActivity())) {
            permissionHintView.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && PermissionUtils2.isNotificationListenerEnabled(getActivity())) {
            permissionHintView.setVisibility(View.GONE);
        }
        refreshPermissionHint();
        // Paired with stopAnimations in onStop.
        themeAdapter.startAnimations();
        if (InCallManager.isDetailAdEnabled()) {
            requestPermissionIfNeeded();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        themeAdapter.stopAnimations();
    }

    /**
     * Shows the loading state, then fetches. On success it removes every theme whose id is in
     * ThemeManager's featuredThemes before handing the list to the adapter, so the list must
     * support Iterator.remove. Example: fetched ids A, B, C with featured {B} leave A and C.
     */
    private void loadThemes() {
        setLoadingState(stateLoading);
        ThemeRepository.fetchThemes(new ThemeRepository.ThemeListCallback() {
            @Override
            public void onThemesLoaded(List<Theme2> themes) {
                Iterator<Theme2> iterator = themes.iterator();
                while (iterator.hasNext()) {
                    Theme2 theme = iterator.next();
                    if (ThemeManager.getInstance().featuredThemes.contains(theme.getThemeId())) {
                        iterator.remove();
                    }
                }
                if (themeAdapter != null) {
                    themeAdapter.setThemes(themes);
                }
                setLoadingState(stateDone);
            }

            @Override
            public void onError(String error) {
                setLoadingState(stateError);
            }
        });
    }

    /**
     * 设置状态栏的显示状态
     */
    private void setLoadingState(int state) {
        // stateLoading shows the status area with the Lottie animation playing. stateError hides
        // and cancels the animation and shows the error view inside the status area.
        switch (state) {
            case stateLoading:
                loadingStatusView.setVisibility(View.VISIBLE);
                loadingAnimation.setVisibility(View.VISIBLE);
                loadingAnimation.playAnimation();
                networkErrorView.setVisibility(View.GONE);
                break;
            case stateError:
                loadingAnimation.setVisibility(View.GONE);
                loadingAnimation.cancelAnimation();
                loadingStatusView.setVisibility(View.VISIBLE);
                networkErrorView.setVisibility(View.VISIBLE);
                break;
            default:
                loadingStatusView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The order of checks picks the hint text. Below M it covers missing listener access; from M
     * it covers missing overlay permission first, then, below O only, missing listener access.
     * With every needed permission granted, nothing here changes visibility, leaving whatever
     * onResume set.
     */
    public void refreshPermissionHint() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //6.0以下申请通知
            if (!PermissionUtils2.isNotificationListenerEnabled(getActivity())) {
                permissionHintView.setVisibility(View.VISIBLE);
                permissionHintView.setText(R.string.notifi_call_notification);
            }
        } else {
            if (!PermissionUtils2.hasOverlayPermission(getActivity())) { //申请悬浮窗弹框
                permissionHintView.setVisibility(View.VISIBLE);
                permissionHintView.setText(R.string.notifi_overlay_notification);
            } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { //8.0以下申请通知
                if (!PermissionUtils2.isNotificationListenerEnabled(getActivity())) { //申请获取通知栏
                    permissionHintView.setVisibility(View.VISIBLE);
                    permissionHintView.setText(R.string.notifi_call_notification);
                }
            }
        }
        // The click follows the same order, requesting overlay permission with request code 1001.
        // The analytics event always reports BTN_ALERT_WINDOW_PERMISSION, whichever permission was
        // requested.
        permissionHintView.setOnClickListener(new View.OnClickListener() { //打开权限页面
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //6.0以下申请通知
                    PermissionUtils2.requestNotificationListenerAccess(getActivity());
                } else if (!PermissionUtils2.hasOverlayPermission(getActivity())) { //申请悬浮窗弹框
                    PermissionUtils2.requestOverlayPermission(getActivity(), 1001);
                } else //申请获取通知栏
                {
                    PermissionUtils2.requestNotificationListenerAccess(getActivity());
                }
                AnalyticsTracker.trackEvent(v.getContext(), AnalyticsKeys.SCREEN_IN_CALL_MAIN, AnalyticsKeys.BTN_ALERT_WINDOW_PERMISSION, AnalyticsKeys.ACTION_CLICK, null);
            }
        });
    }


    /**
     * Stores the theme in ThemeManager before starting InCallThemeDetailActivity with an Intent
     * that carries no extras. It does nothing when the activity is gone or finishing.
     */
    private void openTheme(Theme2 theme) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || theme == null) {
            return;
        }
        ThemeManager.getInstance().setCurrentTheme(theme);
        Intent intent = new Intent(activity, InCallThemeDetailActivity.class);
        activity.startActivity(intent);
        Bundle params = new Bundle();
        params.putString(AnalyticsKeys.THEME_ID_KEY, theme.getThemeId());
        AnalyticsTracker.trackEvent(activity, AnalyticsKeys.SCREEN_IN_CALL_MAIN, AnalyticsKeys.EMPTY, AnalyticsKeys.ACTION_CLICK, params);
    }

    /**
     * Loads a native ad through AdLoader, keyed by InCallManager.getTitleText(). It stops early
     * when the activity is unavailable, the key is empty, or AdLoader already reports that key as
     * loaded. Each listener event passes InCallManager.subtitleText to a different InCallManager
     * method: success to notifyCallbackPaused, show to Ready, error with its message to Data,
     * close to Stopped, click to Destroyed, cancel to Ended and open to Resumed.
     */
    private void requestPermissionIfNeeded() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String text = InCallManager.getTitleText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (AdLoader.getInstance().isLoaded(text)) {
            return;
        }
        AdLoader.getInstance().loadNativeAd(activity, text, new AdLoader.AdLoadListener() {
            @Override
            public void onLoadSuccess(Object ad) {
                InCallManager.notifyCallbackPaused(InCallManager.subtitleText);
            }

            @Override
            public void onShow() {
                InCallManager.notifyCallbackReady(InCallManager.subtitleText);
            }

            @Override
            public void onLoadError(String error) {
                InCallManager.notifyCallbackData(InCallManager.subtitleText, error);
            }

            @Override
            public void onClose() {
                InCallManager.notifyCallbackStopped(InCallManager.subtitleText);
            }

            @Override
            public void onClick() {
                InCallManager.notifyCallbackDestroyed(InCallManager.subtitleText);
            }

            @Override
            public void onCanceled() {
                InCallManager.notifyCallbackEnded(InCallManager.subtitleText);
            }

            @Override
            public void onOpen() {
                InCallManager.notifyCallbackResumed(InCallManager.subtitleText);
            }
        }, false, 3);
    }
}
