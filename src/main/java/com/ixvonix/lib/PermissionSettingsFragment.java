/*
 * Shows a permission checklist with a screen-overlay button and a call (notification-listener)
 * button. Each button is marked selected with empty text once its permission is granted, and
 * otherwise labelled permission_guide_btn_title. refreshButtons runs when the view is built and on
 * every onResume, so the marks update after the user returns from a settings screen opened by a
 * click. Clicks launch the matching PermissionUtils2 request and log an analytics event for the
 * guide screen; close finishes the host activity.
 */
package com.ixvonix.lib;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PermissionSettingsFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private TextView screenButton;
    private TextView callButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.permission_guide_inner_layout, null);
        TextView titleView = rootView.findViewById(R.id.permission_title);
        screenButton = rootView.findViewById(R.id.set_screen_btn);
        callButton = rootView.findViewById(R.id.set_call_btn);
        rootView.findViewById(R.id.close_btn_id).setOnClickListener(this);
        screenButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        if (titleView != null) {
            // The title string is formatted with InCallManager.getCurrentMode(). The null check
            // allows layouts that have no title view.
            titleView.setText(AppGlobals.getAppContext().getResources().getString(R.string.permission_color_phone_title, InCallManager.getCurrentMode()));
        }
        refreshButtons();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        InCallLog.error("PermissionGuideSettingFragment onResume");
        refreshButtons();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view id. The call button requests listener access and the screen button
        // requests overlay permission with request code 1001, each logging its own target; close
        // logs nothing.
        if (id == R.id.set_call_btn) {
            PermissionUtils2.requestNotificationListenerAccess(getActivity());
            AnalyticsTracker.trackEvent(v.getContext(), AnalyticsKeys.SCREEN_PERMISSION_GUIDE, AnalyticsKeys.BTN_SETTINGS_PERMISSION, AnalyticsKeys.ACTION_CLICK, null);
        } else if (id == R.id.set_screen_btn) {
            PermissionUtils2.requestOverlayPermission(getActivity(), 1001);
            AnalyticsTracker.trackEvent(v.getContext(), AnalyticsKeys.SCREEN_PERMISSION_GUIDE, AnalyticsKeys.BTN_ALERT_WINDOW_PERMISSION, AnalyticsKeys.ACTION_CLICK, null);
        } else if (id == R.id.close_btn_id) {
            getActivity().finish();
        }
    }

    /**
     * Which permission each button tracks depends on the API level. Below M the screen button is
     * always marked done and only listener access is checked; from M to below O both are checked;
     * from O the call button is always marked done and only overlay permission is checked.
     * Example: on API 24 with overlay granted and the listener off, the screen button is selected
     * and blank while the call button shows the prompt.
     */
    private void refreshButtons() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //6.0以下申请通知
            screenButton.setSelected(true);
            screenButton.setText("");
            if (PermissionUtils2.isNotificationListenerEnabled(getActivity())) {
                callButton.setSelected(true);
                callButton.setText("");
            } else {
                callButton.setSelected(false);
                callButton.setText(R.string.permission_guide_btn_title);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (PermissionUtils2.hasOverlayPermission(getActivity())) {
                screenButton.setSelected(true);
                screenButton.setText("");
            } else {
                screenButton.setSelected(false);
                screenButton.setText(R.string.permission_guide_btn_title);
            }
            if (PermissionUtils2.isNotificationListenerEnabled(getActivity())) {
                callButton.setSelected(true);
                callButton.setText("");
            } else {
                callButton.setSelected(false);
                callButton.setText(R.string.permission_guide_btn_title);
            }
        } else {
            callButton.setSelected(true);
            callButton.setText("");
            if (PermissionUtils2.hasOverlayPermission(getActivity())) {
                screenButton.setSelected(true);
                screenButton.setText("");
            } else {
                screenButton.setSelected(false);
                screenButton.setText(R.string.permission_guide_btn_title);
            }
        }
    }
}
