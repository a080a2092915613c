/*
 * Binds a category card's child views once inflation finishes, then sets the category's name and
 * hands its image link to the inherited loader.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonix.lib.RecommendCardView;
import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.test.launcher.vn.R;

/** Card of one wallpaper category in the category grid: its cover image and its name. */
public class KikaWallpaperCategoryCardView extends RecommendCardView {

    private TextView label;

    public KikaWallpaperCategoryCardView(Context context) {
        super(context);
    }

    public KikaWallpaperCategoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields set here are declared by RecommendCardView; findViewById yields null for any
        // id the layout lacks.
        imageView = (ImageView) findViewById(R.id.card_image);
        subScriptView = (ImageView) findViewById(R.id.card_sub_script);
        placeholderText = (AppCompatTextView) findViewById(R.id.card_ad_tag);
        // The label belongs to this class only; with no card_label view it stays null and setText
        // does nothing.
        label = (TextView) findViewById(R.id.card_label);
    }

    public void setText(CharSequence text) {
        if (label != null) {
            label.setText(text);
        }
    }

    public void loadImage(@NonNull KikaWallpaperCategoryInfo category, @Nullable OnImageReadyListener listener) {
        // category must not be null; its image field, possibly null, is passed on as is.
        loadImage(category.image, listener);
    }
}
