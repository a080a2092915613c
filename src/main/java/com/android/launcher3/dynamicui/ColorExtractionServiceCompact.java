/*
 * Works out wallpaper colors in the background and saves them through a content provider.
 * scheduleExtraction chooses between a JobScheduler job and an IntentService based on a preference
 * flag. Both paths run a WallpaperColorExtractor off the main thread. The extractor builds two
 * palettes from a static bitmap wallpaper, one from the whole image and one from its bottom
 * quarter, or sets both to null otherwise. It then sends them as JSON, together with the wallpaper
 * id, in a single provider call.
 */
package com.android.launcher3.dynamicui;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;

import com.ixvonix.lib.LauncherContract;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.WallpaperPalette;
import com.ixvonix.lib.WallpaperUtils;

public class ColorExtractionServiceCompact {
    // CheckIsDefaultServiceCompact schedules its job under id 1
    private static final int JOB_ID = 2;

    public static void scheduleExtraction(@NonNull Context context) {
        if (PreferenceHelper.USE_JOB_SCHEDULER) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling with an id that is already pending replaces that job, so repeated calls
            // leave one queued extraction; the zero minimum latency also gives the builder the
            // constraint it requires, letting the job run as soon as possible.
            JobInfo jobInfo = new JobInfo.Builder(JOB_ID,
                            new ComponentName(context,
                                    ColorExtractionScheduler.class))
                    .setMinimumLatency(0)
                    .build();
            jobScheduler.schedule(jobInfo);
        } else {
            // IntentService queues each start intent and runs it on its own worker thread, so
            // repeated calls run one after another.
            context.startService(new Intent(context, ColorExtractionService.class));
        }
    }

    /**
     * JobScheduler API is only available on API 21+, that's why we need to support both
     * JobeScheduler and IntentService
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class ColorExtractionScheduler extends JobService {
        private HandlerThread handlerThread;
        private Handler handler;
        /**
         * The extractor only keeps this reference and uses it later in run, so creating it before
         * onCreate is fine.
         */
        private WallpaperColorExtractor extractionTask = new WallpaperColorExtractor(this);

        @Override
        public void onCreate() {
            super.onCreate();
            // onStartJob is called on the main thread, so the extraction is posted to this
            // dedicated looper instead.
            handlerThread = new HandlerThread("ColorExtractionService");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Quitting drops any runnable still queued on the looper.
            handlerThread.quit();
        }

        @Override
        public boolean onStartJob(final JobParameters params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    extractionTask.run();
                    // Passing false tells the scheduler not to retry this job.
                    jobFinished(params, false);
                }
            });
            // Returning true tells the scheduler the job keeps running after this returns, since
            // the extraction runs later on the handler thread and reports its end there.
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // Removes an extraction that has not started yet; one already running is not
            // interrupted. Returning true asks the scheduler to reschedule the job.
            handler.removeCallbacksAndMessages(null);
            return true;
        }
    }

    public static class ColorExtractionService extends IntentService {
        public ColorExtractionService() {
            super("ColorExtractionService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            // Runs on the IntentService worker thread, and each intent gets a new extractor.
            WallpaperColorExtractor extractionTask = new WallpaperColorExtractor(this);
            extractionTask.run();
        }

    }

    static class WallpaperColorExtractor implements Runnable {
        private static final float DEFAULT_REGION_RATIO = 0.25f;

        private Context context;

        WallpaperColorExtractor(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            // The id is read first so it goes out with the colors from this same pass.
            int wallpaperId = WallpaperUtils.getWallpaperId(wallpaperManager);
            WallpaperPalette wallpaperPalette = new WallpaperPalette();

            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            // A non-null WallpaperInfo means a live wallpaper, which has no bitmap to sample, so
            // both palettes are stored as null.
            if (wallpaperInfo != null) {
                wallpaperPalette.setPrimaryPalette((Palette) null);
                wallpaperPalette.setSecondaryPalette(null);
            } else {
                Drawable drawable = wallpaperManager.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    // The secondary region starts at height*(1-0.25): a 1920 px tall bitmap gives
                    // rows 1440 to 1920 across the full width. clearFilters removes Palette's
                    // default filter so very dark or very light swatches are kept.
                    wallpaperPalette.setPrimaryPalette(Palette.from(bitmap).generate());
                    // Bottom part of the wallpaper
                    wallpaperPalette.setSecondaryPalette(Palette.from(bitmap)
                            .setRegion(0, (int) (bitmap.getHeight() * (1 - DEFAULT_REGION_RATIO)),
                                    bitmap.getWidth(),
                                    bitmap.getHeight())
                            .clearFilters().generate());
                } else {
                    // A drawable that is missing or not a bitmap also gives null palettes.
                    wallpaperPalette.setPrimaryPalette((Palette) null);
                    wallpaperPalette.setSecondaryPalette(null);
                }
            }

            String paletteJson = wallpaperPalette.toJson();

            Bundle arg = new Bundle();
            arg.putInt("extra_wallpaperId", wallpaperId);
            arg.putString("extra_extractedColors", paletteJson);
            // Both values go in one provider call, so the stored colors always come with the id of
            // the wallpaper they were taken from.
            context.getContentResolver()
                    .call(LauncherContract.Settings.CONTENT_URI,
                            "set_extracted_colors_and_wallpaper_id_setting",
                            null, arg);
        }
    }
}
