/*
 * Shows a full-screen preview of a downloaded displacement wallpaper and lets the user make it the
 * current one. It is started with a wallpaper id and a preview path. onCreate marks the id as the
 * preview wallpaper. If no displacement wallpaper is current yet, it makes this one current, opens
 * the system live wallpaper picker for this app's WallpaperService, and finishes. Otherwise the
 * surface view renders the preview and receives every touch, applying its theme on resume,
 * releasing its renderer on pause and resetting it on destroy.
 */
package com.android.launcher3.wallpapers;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.DisplacementWallpaperManager;
import com.ixvonix.lib.DisplacementWallpaperUtils;
import com.test.launcher.vn.R;
import com.prisanex.displacement.view.PreivewWallpaperSurfaceView;

public class PreviewWallpaperActivity extends BaseActivity3 {
    private static final String KEY_WALLPAPER_ID = "key_wallpaper_id";
    private static final String KEY_PREVIEW_PATH = "key_preview_path";

    private PreivewWallpaperSurfaceView surfaceView;
    private String wallpaperId;

    /**
     * Builds the launch intent. onCreate registers the preview only when both extras are
     * non-empty, so an empty string here acts like a missing extra.
     */
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull String wallpaperId,
                                      @NonNull String previewPath){
        Intent intent = new Intent(context, PreviewWallpaperActivity.class);
        intent.putExtra(KEY_WALLPAPER_ID, wallpaperId);
        intent.putExtra(KEY_PREVIEW_PATH, previewPath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        String previewPath = null;
        Intent intent = getIntent();
        if(intent != null){
            previewPath = intent.getStringExtra(KEY_PREVIEW_PATH);
            wallpaperId = intent.getStringExtra(KEY_WALLPAPER_ID);

            // If either extra is empty, the id is not registered as the preview wallpaper, yet the
            // layout below is still inflated.
            if(!TextUtils.isEmpty(previewPath) && !TextUtils.isEmpty(wallpaperId)){
                DisplacementWallpaperManager.INSTANCE.setPreviewWallpaper(wallpaperId);

                // initTracker returns false when no displacement wallpaper is recorded as current.
                // In that case this id is made current first, and the user is sent to the system
                // live wallpaper picker instead of this preview.
                if(!initTracker()){
                    DisplacementWallpaperManager.INSTANCE.setCurrentWallpaper(wallpaperId);
                    launchLiveWallpaperPicker();
                    finish();
                }

            }
        }
        else {
            finish();
        }

        setContentView(R.layout.activity_preview_wallpaper);
        initViews();
    }

    /**
     * True only when DisplacementWallpaperUtils reports a non-empty current displacement
     * wallpaper; null or empty counts as none.
     */
    private boolean initTracker() {
        return !TextUtils.isEmpty(DisplacementWallpaperUtils.getCurrentDisplacementWallpaper());
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if(toolbar != null){
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        surfaceView = findViewById(R.id.surface_preview);

        Button setWallpaperBtn = findViewById(R.id.btn_set_wallpaper);

        // Confirming makes the previewed id current, shows a short toast and closes the preview.
        setWallpaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DisplacementWallpaperManager.INSTANCE.setCurrentWallpaper(wallpaperId);
                Toast.makeText(PreviewWallpaperActivity.this, getString(R.string.theme_default_enabled), Toast.LENGTH_SHORT).show();
                finish();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the system screen for choosing a live wallpaper, with this package's WallpaperService
     * preselected by component name.
     */
    private void launchLiveWallpaperPicker(){

        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

        String packageName = getApplication().getPackageName();
        // The component pairs this app's package name with the service's fully qualified class
        // name constant, so the picker targets WallpaperService.
        ComponentName component = new ComponentName(packageName, WallpaperService.SERVICE_CLASS_NAME);

        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);

        // On a device with no activity for this action the exception is swallowed, and onCreate
        // still finishes afterwards.
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e){
            // No live wallpaper picker available on this device
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch that reaches the activity is forwarded to the surface view and reported as
        // consumed.
        surfaceView.handleTouch(event);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is reapplied on every resume, pairing with the renderer release in onPause.
        surfaceView.applyTheme();
    }

    @Override
    protected void onDestroy() {
        // The renderer is reset before the superclass tears the activity down.
        surfaceView.resetRenderer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        surfaceView.releaseRenderer();
    }

    @NonNull
    @Override
    public String getCategory() {
        return PreviewWallpaperActivity.class.getSimpleName();
    }

    @Nullable
    @Override
    public String getSubPage() {
        return null;
    }

}
