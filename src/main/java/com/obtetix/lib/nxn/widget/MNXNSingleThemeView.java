/*
 * Shows one category or theme as a card that inflates its own content into itself and finds the
 * picture, title, centre text and action button once, in the constructor. The setters write
 * straight into those views, and setTheme is a shortcut for a theme's name and icon. The picture
 * loads asynchronously through Glide. setRatio stores a width-to-height ratio and requests a new
 * layout, and onMeasure then turns the parent's width into an exact height.
 */
package com.obtetix.lib.nxn.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtetix.lib.nxn.model.app.MNXNTheme;
import com.test.launcher.vn.R;

/**
 * Card of one category or theme: its picture, its title, an optional centre text and an action
 * button. With a ratio set, the card's height is its width divided by the ratio.
 */
public class MNXNSingleThemeView extends CardView {

    /** Told when the card's action button is tapped. */
    public interface OnActionClickListener {
        void onActionClick(View view);
    }

    private final ImageView image;
    private final TextView title;
    private final TextView centerText;
    private final View action;
    /**
     * 0 by default, which leaves the height to the parent's spec; only a positive value fixes it.
     */
    private float ratio;

    public MNXNSingleThemeView(Context context) {
        this(context, null);
    }

    public MNXNSingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this card, so the ids below are looked up inside the inflated content.
        LayoutInflater.from(context).inflate(R.layout.mnxn_single_theme_content, this, true);
        image = (ImageView) findViewById(R.id.mnxn_single_image);
        title = (TextView) findViewById(R.id.mnxn_single_title);
        centerText = (TextView) findViewById(R.id.mnxn_single_center_text);
        action = findViewById(R.id.mnxn_single_action);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setCenterText(String text) {
        centerText.setText(text);
    }

    /** Shows the centre text over the picture. */
    public void showCenterText() {
        centerText.setVisibility(VISIBLE);
    }

    public void setImage(String url) {
        // The same placeholder shows while loading and when loading fails; centerCrop fills the
        // picture view and cuts off what overflows.
        Glide.with(getContext()).load(url).placeholder(R.drawable.image_place_holder)
                .error(R.drawable.image_place_holder).centerCrop().into(image);
    }

    public void setTheme(MNXNTheme theme) {
        setTitle(theme.name);
        setImage(theme.icon);
    }

    public void setOnActionClickListener(final OnActionClickListener listener) {
        // A null listener still installs a click handler, which then does nothing.
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(v);
                }
            }
        });
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The new ratio only takes effect at the next measure pass, which this requests.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // The parent's width decides the height, which is forced EXACTLY: width 360 px and
            // ratio 1.5 give 240 px, and 100 / 3 is cut to 33.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
