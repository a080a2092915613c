/*
 * Runs a setup step where the user picks either the current wallpaper or a bundled recommended
 * one, then applies the choice. onViewCreated puts both preview views into a SingleChoiceGroup, so
 * picking one clears the other. It preselects the recommended preview, decodes its image and
 * starts the permission request. The current-wallpaper preview loads through a Runnable handed to
 * NetworkHelper, and again in onRequestPermissionsResult for request code 1003. Apply sets the
 * system wallpaper only when the recommended preview is chosen and marks landing complete. It then
 * hands control to the hosting OnSetupActionListener, or finishes the activity when there is none.
 */
package com.ixvonix.lib;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherApplication;
import com.android.launcher3.widget.BadgeImageView;
import com.test.launcher.vn.R;

import java.io.IOException;

public class ChooseDefaultWallpaperFragment extends PrivacyTermsFragment {

    /**
     * Both previews are registered with chooser, so BadgeImageView must act as a
     * SingleChoiceGroup.ChoiceItem.
     */
    private BadgeImageView currentWallpaperView, recommendWallpaperView;
    /**
     * applyButtonText forwards its clicks to applyButton, so both views run the same apply
     * handler.
     */
    private View applyButton, applyButtonText;

    // Choose either current wallpaper or recommend wallpaper
    private SingleChoiceGroup chooser = new SingleChoiceGroup();
    /**
     * Stays null unless the hosting context implements OnSetupActionListener; with null, apply
     * finishes the activity instead of advancing setup.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_default_wallpaper, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentWallpaperView = view.findViewById(R.id.iv_current_wallpaper);
        recommendWallpaperView = view.findViewById(R.id.iv_recommend_wallpaper);
        applyButton = view.findViewById(R.id.tv_apply_btn);
        applyButtonText = view.findViewById(R.id.tv_apply_btn_txt);


        // Only registered items are cleared by choose(), so both previews must be added before any
        // selection.
        chooser.addChoice(currentWallpaperView);
        chooser.addChoice(recommendWallpaperView);

        currentWallpaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooser.choose(currentWallpaperView);
                KochavaTracker.trackEvent("select_current_wallpaper_btn_click", "select_current_wallpaper");
                LauncherApplication launcherApplication = LauncherApplication.getInstance();
                LauncherTracker.trackEvent(launcherApplication, getCategory(), "btn_select_current_wallpaper ", "click", null);
            }
        });

        recommendWallpaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooser.choose(recommendWallpaperView);
                KochavaTracker.trackEvent("select_recommend_wallpaper_btn_click", "select_recommend_wallpaper");
                LauncherApplication launcherApplication = LauncherApplication.getInstance();
                LauncherTracker.trackEvent(launcherApplication, getCategory(), "btn_select_recommend_wallpaper", "click", null);
            }
        });

        applyButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyButton.performClick();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // getActivity() is null once the fragment is detached; the click then does
                // nothing, not even marking landing complete.
                if (activity == null) {
                    return;
                }
                SingleChoiceGroup.ChoiceItem item = chooser.getChosen();
                // getChosen() may return null, and equals(null) is false, so the system wallpaper
                // is left untouched when nothing is chosen; the preselection at the end of
                // onViewCreated normally prevents that.
                if (recommendWallpaperView.equals(item)) {
                    WallpaperManager wm = WallpaperManager.getInstance(
                            activity.getApplicationContext());
                    try {
                        // Replaces the system wallpaper with the bundled drawable. A failure is
                        // only printed, and the flow still goes on to mark landing complete.
                        wm.setResource(R.drawable.recommend_wallpaper);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Records which preview was active at apply time, separately from the events sent
                // when each preview was tapped.
                if (recommendWallpaperView.isChosen()) {
                    KochavaTracker.trackEvent("select_recommend_wallpaper_btn_click", "select_recommend_wallpaper");
                    LauncherApplication launcherApplication = LauncherApplication.getInstance();
                    LauncherTracker.trackEvent(launcherApplication,getCategory(),"btn_select_recommend_wallpaper","click",null);
                } else if (currentWallpaperView.isChosen()) {
                    KochavaTracker.trackEvent("select_current_wallpaper_btn_click", "select_current_wallpaper");
                    LauncherApplication launcherApplication = LauncherApplication.getInstance();
                    LauncherTracker.trackEvent(launcherApplication,getCategory(),"btn_select_current_wallpaper ","click",null);
                }
                // Set before handing off or finishing, so the landing counts as complete whichever
                // branch follows.
                LauncherPrefs.getInstance().setLandingComplete(true);
                if (listener != null) {
                    KochavaTracker.trackEvent("setup_wizard_apply_wallpaper_btn_click", "setup_wizard_apply_wallpaper");
                    LauncherApplication launcherApplication = LauncherApplication.getInstance();
                    LauncherTracker.trackEvent(launcherApplication,getCategory(),"btn_apply","click",null);
                    // Tells the host which setup step just finished, so the host decides what
                    // comes next.
                    listener.onLandingStep(Launcher.LaunchSource.LANDING_CHOOSE_WALLPAPER);
                } else {
                    activity.finish();
                }
            }
        });

        // Runs after the click listeners are wired, so the recommended wallpaper is the default
        // choice if the user taps apply at once.
        chooser.choose(recommendWallpaperView);
        loadRecommendWallpaper();
        // Comes last because its Runnable fills currentWallpaperView, which must already be found.
        requestStoragePermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code passed to NetworkHelper is handled. The current wallpaper is reloaded
        // whatever the grant results are.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            loadCurrentWallpaper();
            LauncherApplication launcherApplication = LauncherApplication.getInstance();
            // Bounded by both arrays so that mismatched lengths cannot index past either. For
            // example, permissions [READ_EXTERNAL_STORAGE] with grantResults [PERMISSION_GRANTED]
            // logs permissionStorage with grant; other permissions are not logged.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                    LauncherTracker.trackEvent(launcherApplication, getCategory(), "permissionLocation", grantResults[i] == PackageManager.PERMISSION_GRANTED?"grant":"deny", null);
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                    LauncherTracker.trackEvent(launcherApplication, getCategory(), "permissionStorage", grantResults[i] == PackageManager.PERMISSION_GRANTED?"grant":"deny", null);
                }
            }
        }
    }

    private void loadRecommendWallpaper() {
        Context context = getActivity();
        // The null check guards getResources(), which needs an attached fragment.
        if (context != null) {
            int width = getResources().getDimensionPixelSize(R.dimen.landing_choose_wallpaper_item_width);
            int height = getResources().getDimensionPixelSize(R.dimen.landing_choose_wallpaper_item_height);
            // The preview item's pixel width and height are passed as the decode target size; a
            // null bitmap leaves the view unchanged.
            Bitmap bitmap = BitmapUtils.decodeResourceSampled(getResources(), R.drawable.recommend_wallpaper, width, height);
            if (bitmap != null) {
                recommendWallpaperView.setImageBitmap(bitmap);
            }
        }
    }

    private void loadCurrentWallpaper() {
        Context context = getActivity();
        if (context != null) {
            // Prefers the applied theme's own wallpaper, but only when a theme package is applied,
            // it has a live wallpaper style, and the running live wallpaper belongs to that same
            // package.
            Drawable wallpaperDrawable = null;

            ThemeManager2 themeManager = ThemeManager2.getInstance();
            String theme = themeManager.getAppliedPackage();
            if (!TextUtils.isEmpty(theme) && themeManager.hasLiveWallpaperStyle()) {
                //If there is live wallpaper, use this. If fail to load it, below will load system wallpaper instead.
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
                WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
                // WallpaperManager.getWallpaperInfo() returns null when the current wallpaper is
                // not a live wallpaper, which skips straight to the fallback below.
                if (wallpaperInfo != null && theme.equals(wallpaperInfo.getPackageName())) {
                    wallpaperDrawable = themeManager.getWallpaper(getContext());
                }
            }
            if (wallpaperDrawable == null){
                wallpaperDrawable = WallpaperHelper2.getWallpaperDrawable(getContext());
            }
            // If both sources give null, the preview keeps whatever the layout set.
            if (wallpaperDrawable != null) {
                currentWallpaperView.setImageDrawable(wallpaperDrawable);
            }
        }
    }

    @NonNull
    private Matrix createScaleMatrix(@NonNull Drawable drawable) {
        Matrix matrix = new Matrix();
        Context context = getActivity();
        if (context != null) {
            int height = getResources().getDimensionPixelSize(R.dimen.landing_choose_wallpaper_item_height);
            float scale = 1.0f * height / drawable.getIntrinsicHeight();
            matrix.setScale(scale, scale);
        }
        return matrix;
    }

    /**
     * Links the request made through NetworkHelper to the check in onRequestPermissionsResult;
     * both must use this same value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1003;
    private void requestStoragePermissions() {
        NetworkHelper.requestPermissions(this, new Runnable() {
            @Override
            public void run() {
                loadCurrentWallpaper();
            }
        }, PERMISSION_REQUEST_CODE);
    }

    @NonNull
    @Override
    protected String getPageName() {
        return "setup_choose_your_wallpaper";
    }
    @NonNull
    @Override public String getCategory(){
        return "setup_choose_your_wallpaper";
    }
}
