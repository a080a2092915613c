/*
 * Full-screen incoming-call view. It shows the caller's number, name and circular photo over a
 * video or GIF theme background. Construction runs in a fixed order: inflate the layout, find the
 * child views, start the swinging accept-button animation, set the background, then look up the
 * contact. Tapping accept answers the call and sends an analytics event, and tapping reject ends
 * the call. Both stop and release the video and dismiss the call window.
 */
package com.ixvonix.lib;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.lib.incall.view.VideoPlayerView;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class IncomingCallView extends FrameLayout implements View.OnClickListener {
    public enum CallMode {
        CALL_IN,
        PREVIEW
    }

    private CallMode callMode;
    private LayoutInflater inflater;
    private View acceptButton;
    private View rejectButton;
    private ThemeAsset contactInfo;
    private ImageView userIconView;
    private TextView userNumberView;
    private TextView userNameView;
    private GifImageView themeBackground;
    private VideoPlayerView videoBackground;
    private String themeId;
    private Context context;

    public IncomingCallView(Context context, CallMode callMode, ThemeAsset contactInfo, String themeId) {
        super(context);
        this.contactInfo = contactInfo;
        this.context = context;
        this.themeId = themeId;
        this.callMode = callMode;
        inflater = LayoutInflater.from(context);
        // Inflation must come first because bindViews looks up the children inflated here.
        inflateLayout();
        bindViews();
    }

    public IncomingCallView(Context context) {
        // With no contact and no theme, the background stays as the layout defines it, and
        // loadContactInfo returns before touching the text views.
        this(context, CallMode.CALL_IN, null, null);
    }

    private void inflateLayout() {
        // Passing this as root attaches the inflated layout directly under this view.
        inflater.inflate(R.layout.call_in_full_screen_layout, this);
    }

    private void bindViews() {
        acceptButton = this.findViewById(R.id.accept_call);
        rejectButton = this.findViewById(R.id.reject_call);
        userIconView = (ImageView) this.findViewById(R.id.user_icon);
        userNumberView = (TextView) this.findViewById(R.id.user_number);
        userNameView = (TextView) this.findViewById(R.id.user_name);
        themeBackground = (GifImageView) this.findViewById(R.id.incoming_theme_bg);
        videoBackground = (VideoPlayerView) this.findViewById(R.id.incoming_video_bg);

        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);

        // The contact lookup runs last and synchronously, so constructing the view performs a
        // contacts query on the calling thread.
        startAcceptAnimation();
        setupBackground();
        loadContactInfo();
    }

    private void setupBackground() {
        // A video file takes precedence over a GIF. The video view is made visible even when the
        // file is unavailable or setting the source throws, while the GIF view keeps its layout
        // visibility. Errors in both branches are swallowed.
        if (themeId != null && ThemeFileManager.getInstance().hasVideoFile(themeId)) {
            videoBackground.setVisibility(View.VISIBLE);
            try {
                if (ThemeFileManager.getInstance().isAvailable(themeId)) {
                    String path = new File(ThemeFileManager.getInstance().getVideoPath(themeId)).getAbsolutePath();
                    videoBackground.setDataSource(path);
                }
            } catch (Exception e) {
            }
        } else if (themeId != null && ThemeFileManager.getInstance().hasGifFile(themeId)) {
            try {
                if (ThemeFileManager.getInstance().isAvailable(themeId)) {
                    File file = new File(ThemeFileManager.getInstance().getGifPath(themeId));
                    GifFileDrawable gifDrawable = new GifFileDrawable(file);
                    themeBackground.setImageDrawable(gifDrawable);
                }
            } catch (Exception e) {
            }
        }
    }

    private void startAcceptAnimation() {
        // rotate the accept button back and forth repeatedly
        acceptButton.setPivotX(0);
        acceptButton.setPivotY(0.5f);
        // Swings from 0 to -20 degrees and back every 400 ms, repeating until the animator is
        // cancelled.
        ObjectAnimator acceptAnimator = ObjectAnimator.ofFloat(acceptButton, "rotation", 0f, -20f, 0f);
        acceptAnimator.setDuration(400);
        acceptAnimator.setRepeatCount(ValueAnimator.INFINITE);
        acceptAnimator.start();
    }

    private void loadContactInfo() {
        // fillContactInfo returns its argument, so a null contact stays null here and the method
        // exits.
        contactInfo = CallUtils2.fillContactInfo(contactInfo);
        if (contactInfo == null) return;
        // The number goes to the number view; the looked-up name, or the unknown-number label,
        // goes to the name view.
        userNumberView.setText(contactInfo.getName());
        userNameView.setText(contactInfo.getPath());
        if (contactInfo.getBitmap() != null) {
            // The bitmap's width sets the side length of the circular output.
            userIconView.setImageBitmap(
                    CallUtils2.toCircleBitmap(contactInfo.getBitmap(), contactInfo.getBitmap().getWidth()));
        }
    }

    private void releaseVideo() {
        if (videoBackground != null) {
            videoBackground.stop();
            videoBackground.release();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accept_call) {
            CallUtils.answerCall(context);
            // The video is released before the window is dismissed, so playback is stopped and
            // freed while the view still exists.
            releaseVideo();
            InCallWindow.dismissCallWindow(context);
            // Only accept is tracked; the theme id, which may be null, is sent as theme_id.
            Bundle bundle = new Bundle();
            bundle.putString("theme_id", themeId);
            AnalyticsTracker.getInstance()
                    .trackEvent(context, "InCallScreen", "btn_accept", "click", bundle);
        } else if (id == R.id.reject_call) {
            CallUtils.endCall2(context);
            releaseVideo();
            InCallWindow.dismissCallWindow(context);
        }
    }
}
