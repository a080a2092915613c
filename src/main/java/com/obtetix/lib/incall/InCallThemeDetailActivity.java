/*
 * Shows one theme's preview and lets the user apply it. onCreate loads the picture, then either
 * shows the media at once or starts the download. The download's listener updates the progress
 * text and finally calls showMedia, and the apply button stays disabled until then. The destroyed
 * flag, set in onDestroy, stops a late download result from touching released views.
 */
package com.obtetix.lib.incall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvonix.lib.GifFileDrawable;
import com.ixvonix.lib.PermissionUtils2;
import com.ixvonix.lib.Theme2;
import com.ixvonix.lib.ThemeFileManager;
import com.ixvonix.lib.ThemeManager;
import com.obtetix.lib.incall.view.VideoPlayerView;
import com.test.launcher.vn.R;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * Previews ThemeManager's current theme: its picture at once, then its video or GIF once
 * ThemeFileManager has it on disk (downloading it first, with progress). Apply makes it the
 * theme of incoming calls and, while a permission the call screen needs is missing, opens the
 * permission guide.
 */
public class InCallThemeDetailActivity extends AppCompatActivity {
    /**
     * Read once in onCreate; every later step uses its id.
     */
    private Theme2 theme;
    private VideoPlayerView videoView;
    private GifImageView gifView;
    private TextView progressView;
    private TextView applyButton;
    private boolean destroyed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incall_theme_detail);
        // getCurrentTheme must not return null here, since the picture load below dereferences it.
        theme = ThemeManager.getInstance().getCurrentTheme();
        ImageView previewView = (ImageView) findViewById(R.id.detail_preview);
        videoView = (VideoPlayerView) findViewById(R.id.detail_video);
        gifView = (GifImageView) findViewById(R.id.detail_gif);
        progressView = (TextView) findViewById(R.id.detail_progress);
        applyButton = (TextView) findViewById(R.id.detail_apply_btn);
        Glide.with(this).load(theme.getPreviewUrl()).centerCrop().into(previewView);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme is saved as applied before the permission check, so it stays applied
                // even if the guide is left unfinished.
                ThemeManager.getInstance().saveAppliedTheme(theme.getThemeId());
                if (PermissionUtils2.needsPermissionSetup(InCallThemeDetailActivity.this)) {
                    PermissionSettingGuideActivity.start(InCallThemeDetailActivity.this,
                            PermissionSettingGuideActivity.GuideType.GUIDE_SETTING);
                }
                // The page closes whether or not the guide was started.
                finish();
            }
        });
        if (ThemeFileManager.getInstance().isAvailable(theme.getThemeId())) {
            showMedia();
        } else {
            // Apply stays off until showMedia runs, so a theme whose file is not yet on disk
            // cannot be applied from here.
            applyButton.setEnabled(false);
            progressView.setText(getString(R.string.call_flash_download_progress, 0));
            ThemeFileManager.getInstance().downloadTheme(theme, new ThemeFileManager.DownloadListener() {
                @Override
                public void onProgress(long total, long downloaded, int percent) {
                    progressView.setText(getString(R.string.call_flash_download_progress, percent));
                }

                @Override
                public void onError(String msg) {
                    // After a failure the button stays disabled and the error text replaces the
                    // percentage.
                    progressView.setText(R.string.call_flash_download_failed);
                }

                @Override
                public void onComplete(String filePath) {
                    showMedia();
                }
            });
        }
    }

    private void showMedia() {
        // The download can finish after the page has closed; this returns before any view is
        // touched.
        if (isFinishing() || destroyed) {
            return;
        }
        progressView.setVisibility(View.GONE);
        applyButton.setEnabled(true);
        ThemeFileManager files = ThemeFileManager.getInstance();
        try {
            // A video wins over a GIF; with neither, only the picture remains, but apply is still
            // enabled.
            if (files.hasVideoFile(theme.getThemeId())) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setDataSource(files.getVideoPath(theme.getThemeId()));
            } else if (files.hasGifFile(theme.getThemeId())) {
                gifView.setVisibility(View.VISIBLE);
                gifView.setImageDrawable(new GifFileDrawable(new File(files.getGifPath(theme.getThemeId()))));
            }
        } catch (Exception e) {
            // an unreadable file leaves the picture
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked destroyed so a download completing later does nothing, and the video player is
        // released with the page.
        destroyed = true;
        videoView.release();
    }
}
