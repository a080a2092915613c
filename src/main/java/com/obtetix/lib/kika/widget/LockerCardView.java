/*
 * Sizes and arranges one card of a store grid at run time. After inflation it binds the image,
 * badge and ad-label views. The list then sets the card and image sizes, margins, label size and
 * corner, and showRecommend binds the item through the inherited bindWithFlag.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvonix.lib.CornerGravity;
import com.ixvonix.lib.RecommendCardView;
import com.obtetix.lib.kika.model.Recommend;
import com.test.launcher.vn.R;

/**
 * Card of one store item in the grids: its image, its badge and the ad label, which sits in the
 * corner the list asks for. A selected card plays the item's preview GIF.
 */
public class LockerCardView extends RecommendCardView {

    public LockerCardView(Context context) {
        super(context);
    }

    public LockerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.card_image);
        subScriptView = (ImageView) findViewById(R.id.card_sub_script);
        placeholderText = (AppCompatTextView) findViewById(R.id.card_ad_tag);
    }

    public void setCorner(@NonNull CornerGravity.Corner corner) {
        if (placeholderText != null) {
            ((FrameLayout.LayoutParams) placeholderText.getLayoutParams()).gravity = corner.getGravity();
            placeholderText.requestLayout();
        }
    }

    public void setCardSize(int width, int height) {
        // The card's own layout params come from its parent and must already exist, so this runs
        // only after the card has been added or inflated.
        setSize(this, width, height);
    }

    public void setImageSize(int width, int height) {
        if (imageView != null) {
            setSize(imageView, width, height);
        }
    }

    /** The image's top and bottom margins, and the ad label's text size in pixels. */
    public void setImageLayout(int topMargin, int bottomMargin, float adTextSize) {
        if (imageView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // The same FrameLayout rule as in setCorner applies to the image; setLayoutParams
            // requests the new layout.
            lp.topMargin = topMargin;
            lp.bottomMargin = bottomMargin;
            imageView.setLayoutParams(lp);
        }
        if (placeholderText != null) {
            // Pixels, not sp: a value of 36 gives 36 pixels whatever the density or font scale.
            placeholderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adTextSize);
        }
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public void showRecommend(@NonNull Recommend recommend, boolean isSelected) {
        bindWithFlag(recommend, isSelected);
    }
}
