/*
 * Builds its row in code rather than from XML: an ImageView, then a vertical column of title and
 * description. Children added without layout params get LinearLayout's default wrap-content size.
 * bindData fills all three views from one MCResultRecommendData and can be called again to rebind
 * the same view.
 */
package com.obtetix.lib.mc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetix.lib.mc.provider.MCResultRecommendData;

/**
 * The recommendation card of a result page: the icon on the left, title and text on the right.
 */
public class MCRecommendView extends LinearLayout {

    /**
     * The page a card is shown on.
     */
    public enum RecommendType {
        /**
         * Names the result page a card is meant for; nothing in this view reads it.
         */
        BATTERY, BOOST, COOLER, CLEANER
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descriptionView;

    public MCRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        addView(iconView);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        descriptionView = new TextView(context);
        texts.addView(titleView);
        texts.addView(descriptionView);
        addView(texts);
    }

    /**
     * data must not be null; every call overwrites all three views, so a reused card keeps nothing
     * from its earlier data.
     */
    public void bindData(MCResultRecommendData data) {
        iconView.setImageResource(data.iconResId);
        titleView.setText(data.title);
        descriptionView.setText(data.description);
    }
}
