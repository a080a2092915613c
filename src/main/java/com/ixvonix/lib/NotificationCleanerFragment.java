/*
 * Base screen for the notification cleaner: subclasses provide the title and message and can
 * change the layout and background color. Once the view is created it runs a chain of animations
 * in which each stage starts the next through an animation-end callback or a delayed post on one
 * Handler. onDestroyView drops those posts. Back and clean taps are forwarded to an ActionListener
 * that is held only weakly. The fields messageIndex and starIndex are counters shared between the
 * posted runnables and animation callbacks.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public abstract class NotificationCleanerFragment extends Fragment {

	@NonNull
	public abstract String getTitle();

	@NonNull
	public abstract String getMessage();

	/**
	 * The listener is held only weakly, so the caller must keep its own strong reference or taps
	 * will be silently dropped.
	 */
	@Nullable
	private WeakReference<ActionListener> listener = null;

	/**
	 * Returns -1 by default; onCreateView applies a color only when the value is positive, so
	 * subclasses return a color resource id to enable it.
	 */
	protected @ColorRes int getBackgroundColorRes() {
		return -1;
	}

    public interface ActionListener {
		void onBackClicked();
        void onCleanClicked();
    }

    /**
     * Passing null stores a reference whose get returns null, which turns off both callbacks.
     */
    public void setListener(@Nullable final ActionListener listener) {
		this.listener = new WeakReference<>(listener);
	}

    public boolean showsCleanButton() {
        return false;
    }

	@Override
	public void onResume() {
        super.onResume();

        // Called on every resume, not only the first, so the helper is restarted each time the
        // screen returns to the foreground.
        NotificationManagerCore.getInstance().startHelper(getContext());
    }

    protected @LayoutRes int getLayoutResId() {
        return R.layout.nc_fragment_active_nc;
    }

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        int backgroundColor = getBackgroundColorRes();
        if(backgroundColor > 0) {
            View rootView = view.findViewById(R.id.nc_active_root);
            if(rootView != null) {
                // Resolves the color resource id into an actual color through the context
                // resources.
                rootView.setBackgroundColor(getContext().getResources().getColor(backgroundColor));
            }
        }
        return view;
	}

    @Override
    public void onDestroyView() {
        // Clears every pending post, including the group and star runnables, so none of them touch
        // views after they are destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * The views below are filled in onViewCreated and are used by the animation chain that
     * follows.
     */
    private TextView guideMessage;
    private TextView previewMessage;
    private View cleanedMessageContainer;
    private TextView cleanedCountText;
    /**
     * Each of previewBlocks, messageIcons and starViews is built with four entries, and the
     * cleaning loop relies on previewBlocks and messageIcons having the same length.
     */
    private ImageView[] previewBlocks;
    private ImageView[] messageIcons;
    private ImageView[] starViews;
    private View previewView;
    private ImageView cartoonView;
    private Handler handler;
    /**
     * Index of the message icon being cleared; groupRunnable reads it and the end callback of
     * messageScaleOut advances it.
     */
    private int messageIndex;
    /**
     * Index of the next star to show; the star runnable advances it.
     */
    private int starIndex;

    /**
     * Delays and durations are in milliseconds; START_SCALE is a scale factor.
     */
    private static final int STAR_DELAY = 450;
    private static final int GUIDE_BLOCK_DELAY = 700;
    private static final float START_SCALE = 1.5f;
    private static final int SCALE_IN_DURATION = 200;
    private static final int FADE_OUT_DURATION = 300;
    private static final int MESSAGE_DURATION = 800;
    private static final int FLIGHT_DURATION = 800;
    private static final int CARTOON_DURATION = 800;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so every delayed step runs on the UI thread.
        handler = new Handler();

        previewView = view.findViewById(R.id.nc_preview);
        previewMessage = (TextView) view.findViewById(R.id.nc_preview_message);
        cleanedMessageContainer = view.findViewById(R.id.nc_preview_cleaned_message_container);
        cleanedCountText = (TextView) view.findViewById(R.id.nc_preview_cleaned_number);
        previewBlocks = new ImageView[]{
                (ImageView) view.findViewById(R.id.nc_preview_block_1),
                (ImageView) view.findViewById(R.id.nc_preview_block_2),
                (ImageView) view.findViewById(R.id.nc_preview_block_3),
                (ImageView) view.findViewById(R.id.nc_preview_block_4)};
        messageIcons = new ImageView[]{
                (ImageView) view.findViewById(R.id.nc_notification_msg_flight),
                (ImageView) view.findViewById(R.id.nc_notification_msg_text),
                (ImageView) view.findViewById(R.id.nc_notification_msg_monster),
                (ImageView) view.findViewById(R.id.nc_notification_msg_cart)};
        cartoonView = (ImageView) view.findViewById(R.id.nc_notification_cartoon);
        starViews = new ImageView[]{
                (ImageView) view.findViewById(R.id.nc_notification_star_1),
                (ImageView) view.findViewById(R.id.nc_notification_star_2),
                (ImageView) view.findViewById(R.id.nc_notification_star_3),
                (ImageView) view.findViewById(R.id.nc_notification_star_4)};
        guideMessage = (TextView) view.findViewById(R.id.nc_guide_msg);

        View backBtn = view.findViewById(R.id.nc_back_btn);
        View cleanBtn = view.findViewById(R.id.nc_active_notification_cleaner);
        ImageView icon = (ImageView) view.findViewById(R.id.nc_preview_app_icon);

        if (icon != null) {
            // Uses the shared ChooserState value; if it was never set it is 0, which clears the
            // icon background.
            icon.setBackgroundResource(ChooserState.getBackgroundResId());
        }

		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The weak reference is resolved on each tap, so a listener that has been
					// collected is skipped without error.
					final ActionListener l = listener == null ? null : listener.get();
					if (l != null) {
						l.onBackClicked();
					}
				}
			});
		}

        if (cleanBtn != null) {
            cleanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					final ActionListener l = listener == null ? null : listener.get();
					if (l != null) {
						l.onCleanClicked();
					}
                }
            });
        }

        // Starts as soon as the view exists. With the durations used, the guide fades in for
        // 800ms, the preview scales up until 1600ms, the icons are cleared at 2300, 3000, 3700 and
        // 4400, the preview scales back from 5100 to 5900, the cartoon grows until 6100, and the
        // stars appear at 6550, 7000, 7450 and 7900.
        startAnimations();
    }


    // Guide fades in, preview grows, message icons are cleared one by one, then the cartoon and stars appear.
    private void startAnimations() {
        // Grows from zero to full size around its own center; a pivot of 0.5 relative to self is
        // the midpoint.
        Animation cartoonScaleIn = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps each animation's end state on screen instead of snapping back.
        cartoonScaleIn.setFillAfter(true);
        cartoonScaleIn.setInterpolator(new AccelerateInterpolator());
        cartoonScaleIn.setDuration(SCALE_IN_DURATION);
        cartoonScaleIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The cartoon is shown only once scaling starts from 0, so it grows in rather than
                // flashing at full size.
                cartoonView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                starIndex = 0;
                Runnable starRunnable = new Runnable() {
                    public void run() {
                        // Uses the current index and then advances it, and posts again only while
                        // stars remain, so each of the four stars appears 450ms after the one
                        // before.
                        starViews[starIndex++].setVisibility(View.VISIBLE);
                        if(starIndex < starViews.length) {
                            handler.postDelayed(this, STAR_DELAY);
                        }
                    }
                };
                handler.postDelayed(starRunnable, STAR_DELAY);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Final stage of the cleaning loop: returns the preview from 1.5x to normal size, then
        // starts the cartoon.
        Runnable previewRunnable = new Runnable() {
            @Override
            public void run() {
                Animation previewScaleBack = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                previewScaleBack.setFillAfter(true);
                previewScaleBack.setDuration(FLIGHT_DURATION);
                previewScaleBack.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        cartoonView.startAnimation(cartoonScaleIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                previewView.startAnimation(previewScaleBack);
            }
        };

        // One shared Animation is reused for every icon; this works because each 300ms shrink ends
        // well before the next 700ms step starts it again.
        Animation messageScaleOut = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        messageScaleOut.setFillAfter(true);
        messageScaleOut.setInterpolator(new AccelerateInterpolator());
        messageScaleOut.setDuration(FADE_OUT_DURATION);
        messageScaleOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the icon and drops its animation, so the fill-after transform no longer
                // applies to it.
                messageIcons[messageIndex].setVisibility(View.GONE);
                // Advancing the index here, 300ms after the step began, is what moves
                // groupRunnable to the next icon on its following run.
                messageIcons[messageIndex++].clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Runnable groupRunnable = new Runnable() {
            public void run() {
                // Bounded by previewBlocks but indexes messageIcons too; with both holding four
                // entries, runs 0 to 3 clear one icon each and run 4 moves to the final stage.
                if (messageIndex < previewBlocks.length) {
                    messageIcons[messageIndex].startAnimation(messageScaleOut);

                    previewBlocks[messageIndex].setVisibility(View.VISIBLE);
                    // The count shown is one-based, so the first cleared icon displays 1 and the
                    // last displays 4.
                    cleanedCountText.setText("" + (messageIndex + 1));
                    // Reposts itself unconditionally; the check at the top of the next run ends
                    // the loop.
                    handler.postDelayed(this, GUIDE_BLOCK_DELAY);
                } else {
                    previewRunnable.run();
                }
            }
         };

        // Enlarges the preview to 1.5x while the preview message fades out over the same 800ms.
        Animation scaleOut = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setFillAfter(true);
        scaleOut.setDuration(MESSAGE_DURATION);

        scaleOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Animation messageFadeOut = new AlphaAnimation(1.0f, 0.0f);
                messageFadeOut.setInterpolator(new AccelerateInterpolator());
                messageFadeOut.setDuration(MESSAGE_DURATION);
                messageFadeOut.setFillAfter(true);
                previewMessage.startAnimation(messageFadeOut);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The counter is reset before the loop starts, so a rerun of the chain begins
                // again with the first icon.
                messageIndex = 0;
                previewMessage.setVisibility(View.GONE);
                cleanedMessageContainer.setVisibility(View.VISIBLE);

                // Leaves a 700ms pause before clearing the first icon.
                handler.postDelayed(groupRunnable, GUIDE_BLOCK_DELAY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation guideLineScaleIn = new AlphaAnimation(0, 1);
        guideLineScaleIn.setInterpolator(new AccelerateInterpolator());
        guideLineScaleIn.setDuration(FLIGHT_DURATION);
        guideLineScaleIn.setFillAfter(true);
        guideLineScaleIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Entry point of the chain: the guide's fade-in end starts the preview
                // enlargement.
                previewView.startAnimation(scaleOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        guideMessage.startAnimation(guideLineScaleIn);
    }
}
