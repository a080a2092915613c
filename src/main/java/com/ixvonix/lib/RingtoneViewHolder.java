/*
 * Renders one ringtone row and turns its button taps into listener calls carrying the row
 * position. bindRingtone sets title and duration and picks one of seven background drawables by
 * position. It chooses play, pause or progress indicators from the Ringtone flags, animates the
 * background bar from the MediaPlayer position for a paused entry, and swaps the setup button for
 * a selected icon when the entry is ThemeManager's applied ringtone. ProgressAnimation moves the
 * bar by linear interpolation.
 */
package com.ixvonix.lib;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RingtoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ProgressBar playProgress;
    public ProgressBar backgroundProgress;
    public ProgressBar downloadProgress;
    public ImageView playButton;
    public ImageView pauseButton;
    private TextView titleView;
    private TextView durationView;
    private ImageView setupButton;
    private ImageView selectedIcon;
    /**
     * Position and entry from the most recent bindRingtone. onClick reports this stored bind-time
     * position.
     */
    private int position;
    private Ringtone ringtone;
    private RingtoneActionListener listener;

    public RingtoneViewHolder(View view, RingtoneActionListener listener) {
        super(view);
        this.listener = listener;
        playProgress = view.findViewById(R.id.progress_bar_item_ringtone_play);
        backgroundProgress = view.findViewById(R.id.progress_bar_item_ringtone_background);
        downloadProgress = view.findViewById(R.id.progress_bar_item_ringtone_download);
        playButton = view.findViewById(R.id.image_view_item_ringtone_play);
        pauseButton = view.findViewById(R.id.image_view_item_ringtone_pause);
        titleView = view.findViewById(R.id.text_view_item_ringtone_title);
        durationView = view.findViewById(R.id.text_view_item_ringtone_duration);
        setupButton = view.findViewById(R.id.image_view_item_setup);
        selectedIcon = view.findViewById(R.id.image_view_item_selected);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        setupButton.setOnClickListener(this);
    }

    public void bindRingtone(Ringtone ringtone, int p, MediaPlayer player) {
        this.position = p;
        this.ringtone = ringtone;
        titleView.setText(ringtone.getTitle());
        durationView.setText(ringtone.getDuration());
        // Cycles through seven drawables by position: position 9 gives 9 % 7 = 2 and
        // bg_progress_item_3. The default branch is reached only for a negative position, whose
        // remainder is negative.
        switch (p % 7){
            case 0:
                backgroundProgress.setProgressDrawable(AppGlobals.getAppContext().getResources().getDrawable(R.drawable.bg_progress_item_1));
                break;
            case 1:
                backgroundProgress.setProgressDrawable(AppGlobals.getAppContext().getResources().getDrawable(R.drawable.bg_progress_item_2));
                break;
            case 2:
                backgroundProgress.setProgressDrawable(AppGlobals.getAppContext().getResources().getDrawable(R.drawable.bg_progress_item_3));
                break;
            case 3:
                backgroundProgress.setProgressDrawable(AppGlobals.getAppContext().getResources().getDrawable(R.drawable.bg_progress_item_4));
                break;
            case 4:
                backgroundProgress.setProgressDrawable(AppGlobals.getAppContext().getResources().getDrawable(R.drawable.bg_progress_item_5));
                break;
            case 5:
                backgroundProgress.setProgressDrawable(AppGlobals.getAppContext().getResources().getDrawable(R.drawable.bg_progress_item_6));
                break;
            case 6:
                backgroundProgress.setProgressDrawable(AppGlobals.getAppContext().getResources().getDrawable(R.drawable.bg_progress_item_7));
                break;
            default:
                backgroundProgress.setProgressDrawable(AppGlobals.getAppContext().getResources().getDrawable(R.drawable.bg_progress_item_1));
                break;
        }
        // Playing shows only playProgress, paused shows only the pause image, and otherwise only
        // the play image is shown. playing is checked first, so it wins if both flags are set.
        if (this.ringtone.isPlaying()) {
            playProgress.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
        } else if (this.ringtone.isPaused()) {
            playProgress.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playProgress.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
        // For a paused entry, the current position is scaled to 0..1000 of the track and animated
        // up to 1000 over the time left. Example: duration 30000 ms at position 12000 ms gives
        // 1000 * 12000 / 30000 = 400, animated to 1000 over 18000 ms. A non-positive duration
        // starts the bar at 0, and a negative remaining time is clamped to 0.
        if (ringtone.isPaused()) {
            int progress = 0;
            int duration = player.getDuration();
            if (duration > 0) {
                progress = 1000 * player.getCurrentPosition() / duration;
            }
            ProgressAnimation progressAnimation = new ProgressAnimation(backgroundProgress, progress, 1000);
            progressAnimation.setDuration(player.getDuration() - player.getCurrentPosition() >= 0 ? player.getDuration() - player.getCurrentPosition() : 0);
            backgroundProgress.startAnimation(progressAnimation);
        } else {
            // Other states reset the bar to 0, so a recycled row does not keep another entry's
            // progress.
            backgroundProgress.setProgress(0);
        }

        if (ringtone.isDownloading()) {
            downloadProgress.setVisibility(View.VISIBLE);
        } else {
            downloadProgress.setVisibility(View.GONE);
        }

        // getAppliedRing() is dereferenced directly, so it must not return null. A match hides the
        // setup button and shows the selected icon.
        if (ThemeManager.getInstance().getAppliedRing().equals(ringtone.getRingtoneId())) {
            selectedIcon.setVisibility(View.VISIBLE);
            setupButton.setVisibility(View.GONE);
        } else {
            setupButton.setVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Routes by view id. Each call is skipped when no listener was given.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_view_item_ringtone_play) {
            if (listener != null) {
                listener.onPlay(position);
            }
        } else if (id == R.id.image_view_item_ringtone_pause) {
            if (listener != null) {
                listener.onPause(position);
            }
        } else if (id == R.id.image_view_item_setup) {
            if (listener != null) {
                listener.onSetup(position);
            }
        }
    }

    public interface RingtoneActionListener {
        void onPlay(int p);

        void onPause(int p);

        void onSetup(int p);
    }

    /**
     * Non-static inner class, so each instance also holds a reference to its holder. Each frame
     * sets from + (to - from) * interpolatedTime, truncated to int; for example, 400 to 1000 at
     * 0.5 gives 700.
     */
    public class ProgressAnimation extends Animation {
        private float fromProgress;
        private float toProgress;
        private ProgressBar progressBar;

        public ProgressAnimation(ProgressBar progressBar, float fromProgress, float toProgress) {
            this.progressBar = progressBar;
            this.fromProgress = fromProgress;
            this.toProgress = toProgress;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float progress = fromProgress + (toProgress - fromProgress) * interpolatedTime;
            progressBar.setProgress((int) progress);

        }
    }
}
