/*
 * Shows a guide layout, chosen by the launching intent, inside this activity's window and closes
 * it on a tap. onCreate reads two extras: a MIUI flag and a layout resource id. A missing or
 * non-positive id finishes the activity at once. With the flag set, the window is pinned to the
 * top, resized to the full screen once the view is attached, and the whole view closes the guide.
 * Without it, only a confirm button closes the guide, if the layout has one. An icon and a title,
 * when present in the layout, are filled from LibConfig2.
 */
package com.obtetix.lib.mc.activities;

import com.test.launcher.vn.R;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonix.lib.BaseActivity;
import com.ixvonix.lib.LibConfig2;

@BaseActivity.PageName("page_guide_window")
public class MCGuideWindowActivity extends BaseActivity {
    public static final String EXTRA_IS_MIUI = "is_miui";
    public static final String EXTRA_VIEW_RES_ID = "view_res_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An absent extra reads as false, so the normal confirm-button layout is the default.
        boolean isMiui = getIntent().getBooleanExtra(EXTRA_IS_MIUI, false);

        // These same params are passed to setContentView below, so the TOP gravity set here
        // applies to the guide content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (isMiui) {
            layoutParams.gravity = Gravity.TOP;
        }

        int guideViewResId = getIntent().getIntExtra(EXTRA_VIEW_RES_ID, 0);
        // An absent extra reads as 0, which takes the else branch and finishes with nothing shown.
        if (guideViewResId > 0) {
            View view = View.inflate(this, guideViewResId, null);
            setContentView(view, layoutParams);
            ImageView appIconIV = (ImageView) view.findViewById(R.id.iv_appicon);
            // The value of LibConfig2.getVersionCode() is used as the drawable resource id, and it
            // is applied only when positive.
            if (appIconIV != null && LibConfig2.getVersionCode() > 0) {
                appIconIV.setImageResource(LibConfig2.getVersionCode());
            }
            TextView titleTV = (TextView) view.findViewById(R.id.tv_title_tips);
            if (titleTV != null) {
                titleTV.setText(getString(R.string.mc_guide_usage_access_title, LibConfig2.getChannelName()));
            }
            if (isMiui) {
                // Posting defers setLayout until the view is attached, so the window then takes
                // the full display size in pixels.
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        int screenHeight = getResources().getDisplayMetrics().heightPixels;
                        getWindow().setLayout(screenWidth, screenHeight);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                // Searches the content view set above, so a layout without this id simply leaves
                // no close control besides the back key.
                View btnConfirm = findViewById(R.id.btn_guide_confirm);
                if (btnConfirm != null) {
                    btnConfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        } else {
            finish();
        }
    }

}
