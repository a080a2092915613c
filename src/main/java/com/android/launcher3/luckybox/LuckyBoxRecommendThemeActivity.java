/*
 * Reads the prepared theme from LuckyBoxHelper rather than from its intent, then fills in the name
 * and preview. It returns a result that asks the wheel to spin again.
 */
package com.android.launcher3.luckybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvonix.lib.LuckyBoxHelper;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.ui.LauncherDetailActivity;
import com.test.launcher.vn.R;

/**
 * The lucky box's theme prize: shows the theme the helper prepared from the store, its preview
 * opening its detail page; "spin again" returns to the wheel and has it spin on resume.
 */
public class LuckyBoxRecommendThemeActivity extends Activity {

    /**
     * Carries no extras; onCreate gets the theme from the helper.
     */
    public static Intent getLaunchIntent(Context ctx) {
        return new Intent(ctx, LuckyBoxRecommendThemeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_box_recommend_theme);
        final Recommend theme = LuckyBoxHelper.getRecommendTheme();
        // With no prepared theme, the name and preview keep their layout defaults and the preview
        // gets no click handler.
        if (theme != null) {
            ((TextView) findViewById(R.id.lucky_box_theme_name)).setText(theme.name);
            ImageView preview = (ImageView) findViewById(R.id.lucky_box_theme_preview);
            // Glide.with(this) ties the load to this activity's lifecycle, and centerCrop fills
            // the view.
            Glide.with(this).load(theme.preview).centerCrop().into(preview);
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(LauncherDetailActivity.createIntent(LuckyBoxRecommendThemeActivity.this, theme, "lucky_box"));
                }
            });
        }
        findViewById(R.id.lucky_box_spin_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is set only on this path. Leaving with back gives RESULT_CANCELED with
                // no data.
                setResult(RESULT_OK, new Intent().putExtra(LuckyBoxActivity.EXTRA_AUTO_ROTATE_SPINNER, true));
                finish();
            }
        });
    }
}
