/*
 * Wraps one MediaPlayer at a time behind a TextureView. setDataSource builds a muted, looping
 * player and starts async preparation, and the surface listener attaches or detaches the output
 * surface whenever the view's texture comes or goes, in whichever order that happens. The prepared
 * and playWhenPrepared flags are shared by the control methods and the prepared callback. So a
 * play() issued before preparation ends is honoured when it finishes.
 */
package com.obtetix.lib.incall.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video file in a loop, muted, as a background. setDataSource prepares it and starts it
 * once prepared; pause, prepare and play resume it; stop and release end it. A file that cannot
 * be played leaves the view empty.
 */
public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer player;
    /**
     * True only between onPrepared and stop() or release(); start, pause and stop reach the player
     * only while it holds.
     */
    private boolean prepared;
    /**
     * Remembers the last play, pause or stop request, so the prepared callback knows whether to
     * start.
     */
    private boolean playWhenPrepared;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setDataSource(String path) throws IOException {
        // The old player is released first, so if setDataSource below throws, the exception
        // reaches the caller and the view keeps a player that was never prepared.
        release();
        player = new MediaPlayer();
        player.setLooping(true);
        player.setVolume(0f, 0f);
        player.setDataSource(path);
        if (isAvailable()) {
            // When the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            player.setSurface(new Surface(getSurfaceTexture()));
        }
        playWhenPrepared = true;
        prepare();
    }

    public void prepare() {
        // Skipped while already prepared; after stop() the flag is false again, so this
        // re-prepares the stopped player.
        if (player == null || prepared) {
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
        try {
            player.prepareAsync();
        } catch (Exception e) {
            // a file that cannot be played stays unprepared
        }
    }

    public void play() {
        playWhenPrepared = true;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        playWhenPrepared = false;
        if (player != null && prepared) {
            player.stop();
            // A stopped MediaPlayer must be prepared again before it can start, hence the reset;
            // play() alone will not restart it until prepare() runs.
            prepared = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (player != null) {
            player.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (player != null) {
            player.setSurface(null);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
