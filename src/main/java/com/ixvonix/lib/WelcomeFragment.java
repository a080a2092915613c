/*
 * Shows the first setup screen, with a start button that pulses from a loaded scale animation. A
 * tap sends tracker events and calls the host's onStartClicked, or finishes the activity when the
 * host has no listener. A separate landing click event then records whether going straight to the
 * wallpaper page at startup is enabled. Tapping the button's text runs the same handler.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.test.launcher.vn.R;

public class WelcomeFragment extends PrivacyTermsFragment {
    private TextView startButtonText;
    private View startButton;
    /**
     * Set in onAttach only when the context implements OnSetupActionListener; null selects the
     * finish branch on start.
     */
    private OnSetupActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSetupActionListener) {
            listener = (OnSetupActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_landing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startButtonText = view.findViewById(R.id.tv_start_btn);
        startButton = view.findViewById(R.id.v_start_btn);

        Animation scaleAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.scale_landing_start_btn_anim);
        // Started once when the view is created; it is not restarted if the view is recreated
        // unless this method runs again.
        startButton.startAnimation(scaleAnim);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.setPressed(true);
                startButton.setPressed(false);
                // The tracker events and onStartClicked run only with a listener; without one the
                // activity finishes if it is still attached.
                if (listener != null) {
                    KochavaTracker.trackEvent("setup_wizard_start_btn_click", "setup_wizard_start");
                    LauncherApplication launcherApplication = LauncherApplication.getInstance();
                    LauncherTracker.trackEvent(launcherApplication,getCategory(),"btn_setup_wizard_start","click",null);
                    listener.onStartClicked();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }

                //启动页面 Start 按钮点击  btn:设置的按钮的名称；
                //                      isGoToWallpaper：是否点击直达 Wallpaper 页面
                EventParams.ParamsBuilder eventParams = new EventParams.ParamsBuilder();
                eventParams.put("btn", "start");
                // The flag is sent as the text true or false, from String.valueOf on the boolean.
                eventParams.put("is_go_to_wallpaper", String.valueOf(ConfigManager.getInstance().isEnableGoToWallpaperAtStartUp()));

                // Sent in both branches, even after finish(), and uses the view's context rather
                // than the application instance.
                LauncherTracker.trackEvent(v.getContext(), "LandingActivity", "", "click", eventParams);

            }
        });

        startButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to startButton so that both views share one click handler and its
                // tracking.
                startButton.performClick();
            }
        });

    }

    @NonNull
    @Override
    protected String getPageName() {
        return "setup_welcome_page";
    }
    @NonNull
    @Override public String getCategory(){
        return "setup_welcome_page";
    }
}
