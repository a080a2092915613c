/*
 * Abstract result page. On creation, it lets the registered ResultRecommender act on the page,
 * inflates the subclass layout, then requests two ads named by the launching intent. A processing
 * ad, once loaded, opens a full-screen preview for a result. A done native ad is placed in the
 * bottom placeholder. The animation phase ends in onAdFinished, reached when the preview returns
 * RESULT_OK or when the auto-finish task fires seven seconds after creation; starting the preview
 * cancels that task. onAdFinished binds the recommend card if checkRecommend enabled it and calls
 * the subclass hook onFinishAd. Any finish also starts the queued next_activity intent.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.mc.activities.MCPreviewAdActivity;
import com.obtetix.lib.mc.provider.MCResultRecommendData;
import com.obtetix.lib.mc.views.MCRecommendView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class RecommendActivity extends AdActivity {
  private static final int ROTATION_START_DEGREES = 0;
  private static final int FULL_ROTATION_DEGREES = 360;
  /**
   * The request code used to start the preview, and checked in onActivityResult.
   */
  protected static final int REQUEST_CODE_AD = 101;

  /**
   * Equals Activity.RESULT_OK.
   */
  protected static final int RESULT_OK_CODE = -1;
  protected static final long ANIMATION_DURATION_MS = 900L;
  /**
   * onAdFinished runs this long after the last scheduleAutoFinish unless cancelAutoFinish runs
   * first.
   */
  protected static final long AUTO_FINISH_DELAY_MS = 7000L;

  public MCRecommendView recommendView;
  public ViewGroup resultContainer;

  public FrameLayout adPlaceholder;

  /**
   * Set only by checkRecommend. It chooses the recommend variants of the Google ad layouts and
   * gates bindRecommend.
   */
  public boolean recommendEnabled = false;
  /**
   * Switches the show_type reported in onResume from "animation" to "result".
   */
  protected boolean resultShown = false;

  protected Random random;

  protected abstract
  @LayoutRes
  int getLayoutId();

  /**
   * A single instance, so the removeCallbacks in cancelAutoFinish matches what scheduleAutoFinish
   * posted; an override of getAutoFinishTask must also return the same object on every call.
   */
  protected final Runnable autoFinishTask = new Runnable() {
    @Override
    public void run() {
      onAdFinished();
    }
  };

  /**
   * Animators registered through addAnimator, which cancelAnimators ends and then drops.
   */
  @NonNull
  private final List<Animator> runningAnimators = new ArrayList<>();

  /**
   * The order matters: the recommender acts before any content exists, the layout must be set
   * before findViews, findViews must run before setupListeners, and the auto-finish timer starts
   * only after the ads are requested and the views set up.
   */
  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);

    ResultRecommender listener = LibConfig2.getAdListener();
    if (listener != null) {
      listener.handleItemAction(this);
    }

    getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mc_white)));

    setContentView(getLayoutId());

    findViews();
    setupListeners();

    initRandom();

    loadAds(REQUEST_CODE_AD, getProcessingAdId(), getDoneAdId());
    setupViews();
    scheduleAutoFinish();
  }

  protected void addAnimator(@Nullable Animator animator) {
    if (animator != null) {
      runningAnimators.add(animator);
    }
  }

  /**
   * Can be called from any thread; off the main thread, the work is posted to handler, and
   * onDestroy discards it if it has not run yet.
   */
  public final void cancelAnimators() {
    if (Looper.getMainLooper() == Looper.myLooper()) {
      cancelAnimatorsOnMain();
      return;
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
        cancelAnimatorsOnMain();
      }
    });
  }

  /**
   * end() jumps each running animator to its final value rather than leaving it mid-way; clearing
   * the list releases every animator, including ones that had already stopped.
   */
  private void cancelAnimatorsOnMain() {
    for (Animator animator : runningAnimators) {
      if (animator != null && animator.isRunning()) {
        animator.end();
      }
    }
    runningAnimators.clear();
  }

  /**
   * Overrides must call super so these fields are set; each one is null if the layout lacks its
   * id.
   */
  @CallSuper
  protected void findViews() {
    adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
    recommendView = (MCRecommendView) findViewById(R.id.forward_card);
    resultContainer = (ViewGroup) findViewById(R.id.resultContainer);
  }

  /**
   * The flag becomes true only when the card view exists and the recommender reports the page as
   * checked; without a card view, the flag keeps its previous value.
   */
  protected void checkRecommend(MCRecommendView.RecommendType type) {
    if (recommendView != null) {
      ResultRecommender adListener = LibConfig2.getAdListener();
      recommendEnabled = adListener != null && adListener.isItemChecked(this);
    }
  }

  /**
   * Without recommend data, the card gets neither data nor a click listener.
   */
  protected void bindRecommend() {
    if (recommendView == null || !recommendEnabled) {
      return;
    }

    final ResultRecommender adListener = LibConfig2.getAdListener();
    if (adListener == null) {
      return;
    }

    final MCResultRecommendData data = adListener.getRecommendData(this);

    final StringCallback callback = adListener.getItemCallback(this);

    if (data != null) {
      recommendView.bindData(data);

      recommendView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The queued next_activity is removed first, so the finish() below does not open it
          // after the user chose the recommendation.
          Intent intent = getIntent();
          if (intent != null) {
            intent.removeExtra("next_activity");
          }

          if (callback != null) {
            callback.onValueReady(getPageName());
          }

          finish();
        }
      });
    }
  }

  /**
   * Builds a 0 to 360 degree rotation that repeats getRotationRepeat() times (infinite by default)
   * with createInterpolator(); a null view gives null, which addAnimator ignores.
   */
  @Nullable
  protected ObjectAnimator createRotation(@Nullable View view, long duration) {
    if (view == null) {
      return null;
    }

    return AnimationHelper.animateProperty(
        view,
        AnimationHelper.AnimationProperty.ROTATION,
        getRotationRepeat(),
        createInterpolator(),
        duration,
        1,
        ROTATION_START_DEGREES,
        FULL_ROTATION_DEGREES
    );
  }

  /**
   * Unlike createRotation, this always repeats infinitely and passes the view to AnimationHelper
   * without a null check.
   */
  @Nullable
  protected ObjectAnimator createAnimator(
      @Nullable View view,
      @NonNull AnimationHelper.AnimationProperty property,
      long duration,
      float... values
  ) {
    return AnimationHelper.animateProperty(
        view,
        property,
        ObjectAnimator.INFINITE,
        createInterpolator(),
        duration,
        1,
        values
    );
  }

  /**
   * A linear interpolator gives a constant speed, so each repeat of a full turn joins the next
   * without a visible pause.
   */
  protected Interpolator createInterpolator() {
    return new LinearInterpolator();
  }

  protected int getRotationRepeat() {
    return ObjectAnimator.INFINITE;
  }

  /**
   * Inflated without a parent; the placeholder supplies the parent in showAdView, and bindFbAd is
   * the subclass hook for filling the view.
   */
  protected void showFbAd(NativeAd ad) {
    View contentView = getLayoutInflater().inflate(R.layout.mc_fb_ad, null);

    bindFbAd(ad, contentView);

    showAdView(contentView);
  }

  /**
   * The bindAdView hook runs on the inflated view before the ad content is bound and before the
   * view replaces the placeholder's contents.
   */
  protected void showAppInstallAd(NativeAppInstallAd ad) {
    NativeAppInstallAdView contentView =
        (NativeAppInstallAdView)
            getLayoutInflater().inflate(
                recommendEnabled
                    ? R.layout.mc_ad_app_install_recommend
                    : R.layout.mc_ad_app_install,
                null
            );

    bindAdView(contentView);
    bindAppInstallAd(ad, contentView);

    showAdView(contentView);
  }

  protected void showContentAd(NativeContentAd ad) {
    NativeContentAdView contentView =
        (NativeContentAdView) getLayoutInflater().inflate(
            recommendEnabled
                ? R.layout.mc_ad_content_recommend
                : R.layout.mc_ad_content,
            null
        );

    bindAdView(contentView);
    bindContentAd(ad, contentView);

    showAdView(contentView);
  }

  /**
   * Replaces any earlier ad view, so at most one ad view sits in the placeholder; without a
   * placeholder, nothing is shown.
   */
  protected void showAdView(View adView) {
    if (adPlaceholder == null) {
      return;
    }
    adPlaceholder.removeAllViews();
    adPlaceholder.addView(adView);
  }

  protected void bindAdView(@Nullable View adView) {
    // Empty.
  }

  protected void bindFbAd(NativeAd fbAd, View adView) {
    // Empty.
  }

  /**
   * Both requests go out on every call with the ids as given, including null when the intent lacks
   * them; what a null id does is decided by AdLoader. Each event handler resolves its listener
   * again, so a listener registered after loading began still receives later events.
   */
  protected void loadAds(final int reqCode, @Nullable final String processingAdId, @Nullable final String doneAdId) {
    AdLoader.AdLoadListener processingCallback = new AdLoader.AdLoadListener() {
      @Override
      public void onLoadSuccess(Object data) {
        // The auto-finish timer is cancelled once the preview starts, so it cannot end the page
        // while the preview is open; the preview's result arrives in onActivityResult.
        Intent intent = MCPreviewAdActivity.createIntent(getApplicationContext(), processingAdId);
        startActivityForResult(intent, reqCode);
        cancelAutoFinish();
        overridePendingTransition(
            R.anim.mc_splash_animation_in,
            R.anim.mc_splash_animation_out
        );

        if (getProcessingCallback() != null) {
          getProcessingCallback().onAdLoaded();
        }
      }

      @Override
      public void onLoadError(String err) {

        // On failure no preview opens, so the auto-finish timer stays pending and still ends the
        // page.
        overridePendingTransition(R.anim.mc_splash_animation_in, R.anim.mc_splash_animation_out);
        if (getProcessingCallback() != null) {
          getProcessingCallback().onAdFailed(err);
        }
      }

      @Override
      public void onClick() {
        if (getProcessingCallback() != null) {
          getProcessingCallback().onAdClicked();
        }
      }

      @Override
      public void onShow() {
        if (getProcessingCallback() != null) getProcessingCallback().onAdImpression();
      }

      @Override
      public void onClose() {
        if (getProcessingCallback() != null) getProcessingCallback().onAdClosed();
      }

      @Override
      public void onOpen() {
        if (getProcessingCallback() != null) getProcessingCallback().onAdOpened();
      }

      public void onAdLeftApplication() {
        if (getProcessingCallback() != null) getProcessingCallback().onAdLeftApplication();
      }
    };

    AdLoader.AdLoadListener doneCallback = new AdLoader.AdLoadListener() {
      @Override
      public void onLoadSuccess(Object data) {
        // The loaded ad is fetched again by doneAdId; showAd ignores anything that is not one of
        // the three supported types, including null.
        showAd(AdLoader.getInstance().getLoadedNativeAd(doneAdId));
        if (getDoneCallback() != null) {
          getDoneCallback().onAdLoaded();
        }
      }

      @Override
      public void onLoadError(String err) {
        if (getDoneCallback() != null) {
          getDoneCallback().onAdFailed(err);
        }
      }

      @Override
      public void onClick() {
        if (getDoneCallback() != null) {
          getDoneCallback().onAdClicked();
        }
      }

      @Override
      public void onShow() {
        if (getDoneCallback() != null) {
          getDoneCallback().onAdImpression();
        }
      }

      @Override
      public void onClose() {
        if (getDoneCallback() != null) {
          getDoneCallback().onAdClosed();
        }
      }

      @Override
      public void onOpen() {
        if (getDoneCallback() != null) {
          getDoneCallback().onAdOpened();
        }
      }

      public void onAdLeftApplication() {
        if (getDoneCallback() != null) {
          getDoneCallback().onAdLeftApplication();
        }
      }
    };

    AdLoader.getInstance().loadAd(getApplicationContext(), processingAdId, processingCallback);
    AdLoader.getInstance().loadNativeAd(getApplicationContext(), doneAdId, doneCallback, false, 1);
  }


  @Override
  protected void onDestroy() {
    // Drops every pending task on handler, including autoFinishTask and posted animator
    // cancellations, so none of them runs after destruction.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * Overrides BaseActivity.finish, so startPage and the recommend click also pass through here: a
   * remaining next_activity extra is started before the page closes.
   */
  @Override
  public void finish() {
    // Start the queued next activity, if any.
    Intent intent = getIntent();
    if (intent != null) {
      Intent nextIntent = intent.getParcelableExtra("next_activity");
      if (nextIntent != null) {
        startActivity(nextIntent);
      }
    }

    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the preview's OK result ends the phase here. The timer was already cancelled when the
    // preview started, so on any other result onAdFinished is not reached.
    if (requestCode == REQUEST_CODE_AD && resultCode == RESULT_OK_CODE) {
      onAdFinished();
    }
  }

  protected void onAdFinished() {
    bindRecommend();
    resultShown = true;
    onFinishAd();
  }

  /**
   * The Facebook native ad is checked first; any other type leaves the placeholder unchanged.
   */
  protected void showAd(Object ad) {
    if (ad instanceof NativeAd) {
      showFbAd((NativeAd) ad);
    } else if (ad instanceof NativeAppInstallAd) {
      showAppInstallAd((NativeAppInstallAd) ad);
    } else if (ad instanceof NativeContentAd) {
      showContentAd((NativeContentAd) ad);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    Bundle bundle = new Bundle();
    bundle.putString("show_type", resultShown ? "result" : "animation");
    EventBridge.trackEvent(this, getPageName(), "", "show", bundle);
  }

  @CallSuper
  protected void initRandom() {
    // Seeded with the current time, so each creation gets a different sequence.
    random = new Random(System.currentTimeMillis());
  }

  @Nullable
  protected String getProcessingAdId() {
    Intent intent = getIntent();

    return intent == null ? null : intent.getStringExtra("processing_native_ad_id");
  }

  @Nullable
  protected String getDoneAdId() {
    Intent intent = getIntent();

    return intent == null ? null : intent.getStringExtra("done_native_ad_id");
  }

  /**
   * Cancels before posting, so repeated calls leave one pending task and restart the seven-second
   * count.
   */
  protected void scheduleAutoFinish() {
    cancelAutoFinish();
    handler.postDelayed(getAutoFinishTask(), AUTO_FINISH_DELAY_MS);
  }

  protected void cancelAutoFinish() {
    handler.removeCallbacks(getAutoFinishTask());
  }

  @NonNull
  protected Runnable getAutoFinishTask() {
    return autoFinishTask;
  }

  protected abstract void setupViews();

  protected abstract void setupListeners();

  protected abstract void onFinishAd();

  /**
   * Puts the result container above the ad placeholder and pins the placeholder to the bottom.
   * Both views must be non-null and sit in a RelativeLayout for these params to apply.
   */
  public void layoutViews() {
    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    containerParams.addRule(RelativeLayout.ABOVE, R.id.fl_adplaceholder);
    resultContainer.setLayoutParams(containerParams);

    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    adPlaceholder.setLayoutParams(adParams);
  }

}
