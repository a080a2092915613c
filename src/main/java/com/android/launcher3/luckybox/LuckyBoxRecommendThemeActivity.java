package com.android.launcher3.luckybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvonix.lib.LuckyBoxHelper;
import com.obtetix.lib.kika.model.Recommend;
import com.test.launcher.vn.R;

/**
 * The lucky box's theme prize: shows the theme the helper prepared from the store; "spin again"
 * returns to the wheel and has it spin on resume.
 */
public class LuckyBoxRecommendThemeActivity extends Activity {

    public static Intent getLaunchIntent(Context ctx) {
        return new Intent(ctx, LuckyBoxRecommendThemeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_box_recommend_theme);
        Recommend theme = LuckyBoxHelper.getRecommendTheme();
        if (theme != null) {
            ((TextView) findViewById(R.id.lucky_box_theme_name)).setText(theme.name);
        }
        findViewById(R.id.lucky_box_spin_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(LuckyBoxActivity.EXTRA_AUTO_ROTATE_SPINNER, true));
                finish();
            }
        });
    }
}
