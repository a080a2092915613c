/*
 * Card that shows a recommendation's image through Glide, either as a static image or as an
 * animated preview loaded over a thumbnail, plus an optional corner badge. The public bind methods
 * all funnel into bindRecommend, which picks loadImage or loadImageWithPreview and then calls
 * setTagImage. The two loaders share state through the card's own tag: loadImage stores the URL of
 * a loaded static image there, and loadImageWithPreview reuses the drawable still on screen when
 * that URL equals the thumbnail it needs. disableAdTag and the two override sizes must be set
 * before binding to affect a load.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.kika.model.Recommend;

public class RecommendCardView extends CardView {

    /**
     * Nothing in this class assigns these views; both loaders return early without imageView, and
     * setTagImage does nothing without subScriptView.
     */
    protected ImageView imageView;
    protected ImageView subScriptView;
    /**
     * Hidden when a load starts or fails, and shown after a successful load unless disableAdTag is
     * set.
     */
    protected AppCompatTextView placeholderText;

    protected boolean disableAdTag = false;
    /**
     * Both must differ from LibConfig.unsetValue for either to be applied to a request.
     */
    protected int overrideHeight = LibConfig.unsetValue;
    protected int overrideWidth = LibConfig.unsetValue;

    public RecommendCardView(Context context) {
        super(context);
        applyCardStyle(context);
    }

    public RecommendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCardStyle(context);
    }

    public RecommendCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCardStyle(context);
    }

    /**
     * Run by every constructor; subclasses can override the two getters to change the look.
     */
    public void applyCardStyle(Context context) {
        setCardElevation(getCardElevation(context));
        setRadius(getCornerRadius(context));
    }

    /**
     * Elevation is rounded to whole pixels, while the corner radius keeps the fractional dimension
     * value.
     */
    protected float getCardElevation(@NonNull Context context) {
        return (float) context.getResources().getDimensionPixelSize(R.dimen.card_view_elevation);
    }

    protected float getCornerRadius(@NonNull Context context) {
        return context.getResources().getDimension(R.dimen.card_view_corner_radius);
    }

    ////////// data related

    public void setDisableAdTag(boolean disable) {
        this.disableAdTag = disable;
    }

    public void setResource(@NonNull Recommend resource) {
        bindRecommend(resource, null, false);
    }

    public void bindWithFlag(@NonNull Recommend resource, boolean isSupportPreviewGif) {
        bindRecommend(resource, null, isSupportPreviewGif);
    }

    public void bindWithCallback(@NonNull Recommend resource, @Nullable OnImageReadyListener imageReadyListener) {
        bindRecommend(resource, imageReadyListener, false);
    }

    public void bindWithOptions(@NonNull Recommend resource, @Nullable OnImageReadyListener imageReadyListener,
                                boolean isSupportPreviewGif) {
        bindRecommend(resource, imageReadyListener, isSupportPreviewGif);
    }

    protected void bindSimple(Recommend recommend, @Nullable OnImageReadyListener listener) {
        bindRecommend(recommend, listener, false);
    }

    /**
     * For the preview path, any Glide request stored in imageView's tag is cleared first so an
     * earlier load cannot finish into the view; imgPreviewGif then becomes the main URL and image
     * the thumbnail. The badge is updated on both paths.
     */
    protected void bindRecommend(Recommend recommend, @Nullable OnImageReadyListener listener,
                                 boolean isSupportPreviewGif) {
        if (isSupportPreviewGif) {
            Object tag = imageView.getTag();
            if (tag instanceof Request) {
                Request request = (Request) tag;
                request.clear();
            }
            loadImageWithPreview(recommend.imgPreviewGif, recommend.image, listener);
        } else {
            loadImage(recommend.image, listener);
        }
        setTagImage(recommend.subScript);
    }

    /**
     * Codes 1 to 5 map to badge drawables; any other code, such as 0, hides the badge.
     */
    public void setTagImage(int subScript) {
        if (subScriptView != null) {
            int subScriptResId;
            switch (subScript) {
                case SUB_SCRIPT_NEW:
                    subScriptResId = R.drawable.ic_script_new;
                    break;
                case SUB_SCRIPT_HOT:
                    subScriptResId = R.drawable.ic_script_hot;
                    break;
                case SUB_SCRIPT_3D:
                    subScriptResId = R.drawable.ic_script_3d;
                    break;
                case SUB_SCRIPT_LIVE:
                    subScriptResId = R.drawable.ic_script_live;
                    break;
                case SUB_SCRIPT_AWESOME:
                    subScriptResId = R.drawable.ic_script_awesome;
                    break;
                default:
                    subScriptResId = 0;
            }
            // A resource id of 0 marks an unknown code.
            if (subScriptResId > 0) {
                subScriptView.setImageResource(subScriptResId);
                subScriptView.setVisibility(VISIBLE);
            } else {
                subScriptView.setVisibility(GONE);
            }
        }
    }

    /**
     * Hides placeholderText while loading, uses the placeholder drawable for both loading and
     * error, and center-crops the result; the disk cache keeps the transformed result.
     */
    public void loadImage(final String url, @Nullable final OnImageReadyListener listener) {
        if (placeholderText != null) {
            placeholderText.setVisibility(GONE);
        }
        if (imageView == null) {
            return;
        }
        final DrawableRequestBuilder<String> builder = Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(R.drawable.image_place_holder)
                .placeholder(R.drawable.image_place_holder)
                .centerCrop()
                .listener(new ImeGlideModule.BaseRequestListener() {
                    // Glide's callbacks are untyped; these overrides cast the model to String,
                    // which holds because the request loads a URL string, and forward to the typed
                    // helpers.
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return handleException(e, (String) model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return handleResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                    }


                    public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (placeholderText != null) {
                            placeholderText.setVisibility(GONE);
                        }
                        return super.onException(e, model, target, isFirstResource);
                    }

                    public boolean handleResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (placeholderText != null) {
                            placeholderText.setVisibility(disableAdTag ? GONE : VISIBLE);
                        }

                        // Records which static image the card shows; loadImageWithPreview compares
                        // this against its thumbnail URL.
                        RecommendCardView.this.setTag(url);
                        if (listener != null) {
                            listener.onDrawableReady(drawable);
                        }
                        // The base listener's answer is passed back to Glide unchanged.
                        return super.onResourceReady(drawable, model, target, isFromMemoryCache, isFirstResource);
                    }
                });

        if (overrideHeight != LibConfig.unsetValue
                && overrideWidth != LibConfig.unsetValue) {
            // explicit size only when both dimensions are set
            builder.override(overrideWidth, overrideHeight);
        }

        // Glide keeps the request for this view target in imageView's tag, which bindRecommend
        // reads before a preview load.
        builder.into(imageView);
    }

    /**
     * Loads url as the main image over a placeholder taken either from the card's current drawable
     * or from a thumbnail request. An IllegalArgumentException or OutOfMemoryError while building
     * or starting the request is reported to CrashReporter, and the load is dropped.
     */
    private void loadImageWithPreview(final String url, final String thumbnail,
                                      @Nullable final OnImageReadyListener listener) {
        if (placeholderText != null) {
            placeholderText.setVisibility(GONE);
        }
        if (imageView == null) {
            return;
        }
        try {
            final DrawableRequestBuilder<String> requestBuilder =
                    Glide.with(getContext())
                            .load(url)
                            .dontAnimate()
                            .dontTransform()
                            .error(R.drawable.image_place_holder);

            boolean loadByThumbnail = true;
            // This is the card's tag, not imageView's: after loadImage has shown the thumbnail URL
            // successfully, its bitmap is reused instead of fetching the thumbnail again.
            Object oldTag = getTag();
            if (oldTag != null && oldTag.equals(thumbnail)) {
                // reuse the thumbnail already shown as placeholder while its bitmap is still usable
                Drawable oldThumbnailDrawable = imageView.getDrawable();
                if (oldThumbnailDrawable instanceof GlideBitmapDrawable) {
                    GlideBitmapDrawable glideBitmapDrawable =
                            (GlideBitmapDrawable) oldThumbnailDrawable;
                    Bitmap thumbnailBitmap = glideBitmapDrawable.getBitmap();
                    // A recycled bitmap can no longer be drawn, so this case falls back to the
                    // thumbnail request.
                    if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
                        loadByThumbnail = false;
                        requestBuilder.placeholder(oldThumbnailDrawable);
                    }
                }
            }
            if (loadByThumbnail) {
                // The thumbnail is decoded with the same cropping and disk caching, and is shown
                // until the main image is ready.
                requestBuilder.placeholder(R.drawable.image_place_holder)
                        .thumbnail(Glide.with(getContext())
                                .load(thumbnail)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .dontAnimate()
                                .dontTransform()
                                .centerCrop());
            }
            // The main image bypasses the memory cache, but its transformed result is still
            // written to the disk cache.
            requestBuilder
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(true)
                    .listener(new ImeGlideModule.BaseRequestListener() {
                        // Unlike loadImage, success here leaves the card's tag untouched, so it
                        // still names the last static image.
                        public boolean handleException(Exception e, String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                            if (placeholderText != null) {
                                placeholderText.setVisibility(GONE);
                            }
                            return super.onException(e, model, target, isFirstResource);
                        }

                        public boolean handleResourceReady(GlideDrawable drawable, String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                            if (placeholderText != null) {
                                placeholderText.setVisibility(disableAdTag ? GONE : VISIBLE);
                            }
                            if (listener != null) {
                                listener.onDrawableReady(drawable);
                            }
                            return super.onResourceReady(drawable, model, target,
                                    isFromMemoryCache, isFirstResource);
                        }

                        // Same casting bridge as in loadImage.
                        @Override
                        public boolean onException(Exception e, Object model, Target target,
                                                   boolean isFirstResource) {
                            return handleException(e, (String) model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model,
                                                       Target target,
                                                       boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            return handleResourceReady((GlideDrawable) resource, (String) model,
                                    target, isFromMemoryCache, isFirstResource);
                        }
                    });

            if (overrideHeight != LibConfig.unsetValue
                    && overrideWidth != LibConfig.unsetValue) {
                // explicit size only when both dimensions are set
                requestBuilder.override(overrideWidth, overrideHeight);
            }
            requestBuilder.into(imageView);

        } catch (IllegalArgumentException ex) {
            // Reported and swallowed so that a failed preview load does not propagate.
            CrashReporter.getInstance().reportError(ex);
        } catch (OutOfMemoryError ex) {
            CrashReporter.getInstance().reportError(ex);
        }
    }

    /**
     * Badge codes read from Recommend.subScript by setTagImage.
     */
    private static final int SUB_SCRIPT_NEW = 1;
    private static final int SUB_SCRIPT_HOT = 2;
    private static final int SUB_SCRIPT_3D = 3;
    private static final int SUB_SCRIPT_LIVE = 4;
    private static final int SUB_SCRIPT_AWESOME = 5;

    /**
     * Called only after a successful load from either loader, with the drawable Glide delivered;
     * failures do not call it.
     */
    public interface OnImageReadyListener {
        void onDrawableReady(Drawable drawable);
    }

}
