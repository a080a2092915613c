/*
 * Shows a displacement wallpaper's name, author and thumbnail while its resources are fetched,
 * then hands off to the preview. Each resume registers a listener and moves the wallpaper one
 * step: a None state starts a download, Downloaded starts prepareResource, and Ready opens
 * PreviewWallpaperActivity and finishes. The listener repeats the last two steps as state changes
 * arrive, and onPause unregisters it. A report button opens ReportActivity, going through login
 * first when no plugin is supported. The nested Builder creates the launch intent with the extras
 * this activity reads.
 */
package com.android.launcher3.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.auth.activities.LoginActivity;
import com.android.launcher3.ugc.activities.ReportActivity;
import com.bumptech.glide.Glide;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.DisplacementWallpaperManager;
import com.ixvonix.lib.DisplacementWallpaperResourceState;
import com.ixvonix.lib.DisplacementWallpaperUtils;
import com.ixvonix.lib.ChangeKind;
import com.ixvonix.lib.EventParams;
import com.ixvonix.lib.LauncherTracker;
import com.ixvonix.lib.PluginManager;
import com.obtetix.lib.kika.widget.SwipeBackLayout;
import com.test.launcher.vn.R;

import java.util.HashMap;

public class WallpaperDetailActivity extends BaseActivity3 {
    /**
     * These keys are shared by Builder.build and initViews; both sides must use the same values.
     */
    private static final String KEY_WALLPAPER_ID = "wallpaper_id";
    private static final String KEY_WALLPAPER_NAME = "wallpaper_name";
    private static final String KEY_WALLPAPER_AUTHOR = "wallpaper_author";
    private static final String KEY_THUMBNAIL_PATH = "thumbnail_path";
    private static final String KEY_SOURCE = "key_source";
    private static final String KEY_CAMPAIGN_REF = "key_campaign_ref";

    /**
     * Request codes for onActivityResult, which acts only on RESULT_OK results.
     */
    private static final int REQUEST_LOGIN = 101;
    private static final int REQUEST_REPORT = 102;

    private String wallpaperId;
    private String source;
    private String campaignRef;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallpaper_detail);
        initViews();
    }

    /**
     * Opens the report screen for this wallpaper and waits for a result; a RESULT_OK reply
     * finishes this activity.
     */
    private void initTracker() {
        Intent intent = ReportActivity.createIntent(this, wallpaperId);
        intent.putExtra("start_from", getCategory());
        startActivityForResult(intent, REQUEST_REPORT);
    }

    private void initViews() {
        SwipeBackLayout swipeBackLayout = findViewById(R.id.swipe_view);
        // Swipe-back dragging is bound to the top edge.
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);

        // Tapping the view with id container_dust closes the detail screen.
        findViewById(R.id.container_dust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = WallpaperDetailActivity.this;
                PluginManager pm = PluginManager.getInstance();
                // Reporting needs a supported plugin; otherwise login is requested, and
                // onActivityResult opens the report afterwards.
                if (pm.isAnySupported(activity)) {
                    initTracker();
                } else {
                    Intent it = LoginActivity.createIntent(activity);
                    it.putExtra("start_from", getCategory());

                    activity.startActivityForResult(it, REQUEST_LOGIN);
                }

                // Tracked on every click, with the wallpaper id sent under "name".
                EventParams.ParamsBuilder params = new EventParams.ParamsBuilder();
                params.put("name", wallpaperId);

                LauncherTracker.trackEvent(LauncherApplication.getInstance(), getCategory(), "report", "click", params);
            }
        });

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // If the id extra is missing or empty, the activity finishes before filling any views.
        if (intent.hasExtra(KEY_WALLPAPER_ID)) {
            wallpaperId = intent.getStringExtra(KEY_WALLPAPER_ID);
        }

        if (TextUtils.isEmpty(wallpaperId)) {
            finish();
            return;
        }


        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra(KEY_WALLPAPER_NAME));
        ((TextView) findViewById(R.id.tv_author)).setText(intent.getStringExtra(KEY_WALLPAPER_AUTHOR));
        ImageView iv = (ImageView) findViewById(R.id.iv_thumbnail);
        String s = intent.getStringExtra(KEY_THUMBNAIL_PATH);
        // The thumbnail loads only when a path is given; the placeholder colour shows while it
        // loads and on error.
        if (!TextUtils.isEmpty(s)) {
            Glide.with(this).load(s).centerCrop().placeholder(com.obtetix.lib.cw.R.color.image_place_holder)
                    .error(com.obtetix.lib.cw.R.color.image_place_holder).into(iv);
        }

        source = intent.getStringExtra(KEY_SOURCE);
        campaignRef = intent.getStringExtra(KEY_CAMPAIGN_REF);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is added on every resume and removed on every pause, so state changes are
        // handled only while this screen is in the foreground.
        DisplacementWallpaperManager.INSTANCE.addListener(wallpaperListener);

        DisplacementWallpaperResourceState resourceState = DisplacementWallpaperManager.INSTANCE.getState(wallpaperId);

        // Any state not matched below is left for the listener to handle.
        if(resourceState == DisplacementWallpaperResourceState.None){
            DisplacementWallpaperManager.INSTANCE.download(wallpaperId);
        }
        else if (resourceState == DisplacementWallpaperResourceState.Downloaded){
            DisplacementWallpaperManager.INSTANCE.prepareResource(wallpaperId);
        }
        else if (resourceState == DisplacementWallpaperResourceState.Ready){
            // Once Ready, the preview is started with the wallpaper's content files path and this
            // screen finishes.
            String previewPath = DisplacementWallpaperUtils.getContentFilesPath(this, wallpaperId);
            startActivity(PreviewWallpaperActivity.createIntent(this, wallpaperId, previewPath));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        DisplacementWallpaperManager.INSTANCE.removeListener(wallpaperListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_LOGIN: {
                PluginManager pm = PluginManager.getInstance();
                // After login the report screen is opened and this activity finishes right away
                // instead of waiting for the report's result.
                if (pm.isSupported(this, pm.getDefaultPlugin())) {
                    initTracker();
                    finish();
                }

                break;
            }
            case REQUEST_REPORT: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds the wallpaper id under "name" to the extra parameters given back to the base class.
     */
    @Nullable
    @Override
    protected HashMap<String, String> getExtraParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", wallpaperId);

        return params;
    }

    @NonNull
    @Override
    public String getCategory() {
        return WallpaperDetailActivity.class.getSimpleName();
    }

    @Nullable
    @Override
    public String getSubPage() {
        return null;
    }

    /**
     * Fluent builder for the launch intent. Fields that are never set go into the intent as null
     * extras, which initViews treats as missing.
     */
    public static class Builder {
        private Context context;
        private String wallpaperId;
        private String name;
        private String author;
        private String thumbnailPath;
        private String source;
        private String campaignRef;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setWallpaperId(@NonNull String wallpaperId) {
            this.wallpaperId = wallpaperId;
            return this;
        }

        public Builder setName(@NonNull String name) {
            this.name = name;
            return this;
        }

        public Builder setAuthor(@NonNull String author) {
            this.author = author;
            return this;
        }

        public Builder setThumbnailPath(@NonNull String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
            return this;
        }

        public Builder setSource(@NonNull String source) {
            this.source = source;
            return this;
        }

        public Builder setCampaignRef(@NonNull String campaignRef) {
            this.campaignRef = campaignRef;
            return this;
        }

        /**
         * Uses the same keys initViews reads; if wallpaperId is not set, the detail screen
         * finishes at once.
         */
        public Intent build() {
            Intent intent = new Intent(context, WallpaperDetailActivity.class);
            intent.putExtra(KEY_WALLPAPER_ID, wallpaperId);
            intent.putExtra(KEY_WALLPAPER_NAME, name);
            intent.putExtra(KEY_WALLPAPER_AUTHOR, author);
            intent.putExtra(KEY_THUMBNAIL_PATH, thumbnailPath);
            intent.putExtra(KEY_SOURCE, source);
            intent.putExtra(KEY_CAMPAIGN_REF, campaignRef);

            return intent;
        }
    }

    /**
     * Ignores changes for other wallpapers. For this one it acts on the current state looked up
     * from the manager, not on changeKind.
     */
    private DisplacementWallpaperManager.WallpaperListener wallpaperListener = new DisplacementWallpaperManager.WallpaperListener() {
        @Override
        public void onStateChanged(@NonNull String wallpaperId, @NonNull ChangeKind changeKind) {
            if (!wallpaperId.equals(WallpaperDetailActivity.this.wallpaperId)) {
                return;
            }

            DisplacementWallpaperResourceState state = DisplacementWallpaperManager.INSTANCE.getState(WallpaperDetailActivity.this.wallpaperId);

            if (state == DisplacementWallpaperResourceState.Ready) {
                String previewPath = DisplacementWallpaperUtils.getContentFilesPath(WallpaperDetailActivity.this, wallpaperId);

                Intent intent = PreviewWallpaperActivity.createIntent(WallpaperDetailActivity.this,wallpaperId, previewPath);
                startActivity(intent);
                finish();
            } else if (state == DisplacementWallpaperResourceState.Downloaded) {
                DisplacementWallpaperManager.INSTANCE.prepareResource(wallpaperId);
            }
        }
    };
}
