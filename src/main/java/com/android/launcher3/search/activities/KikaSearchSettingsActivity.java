/*
 * Builds one on/off row per search block from three parallel tables: SWITCH_IDS, TITLES and
 * SearchPreferences.KEYS, all read with the same index. Each row starts from the stored value and
 * writes back every toggle at once, so there is no save step. With the extra set, leaving the
 * screen closes it.
 */
package com.android.launcher3.search.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.ixvonix.lib.SearchPreferences;
import com.ixvonix.lib.SwitchSettingItemView;
import com.test.launcher.vn.R;

/**
 * Search settings: a switch for each part of the search screen (SearchPreferences). With
 * EXTRA_FINISH_WHEN_ON_PAUSE it closes once it is left.
 */
public class KikaSearchSettingsActivity extends Activity {

    public static final String EXTRA_FINISH_WHEN_ON_PAUSE = "EXTRA_FINISH_WHEN_ON_PAUSE";

    /**
     * Order matters: entry i here, TITLES[i] and SearchPreferences.KEYS[i] describe the same
     * setting, so adding or moving a row means changing all three together.
     */
    private static final int[] SWITCH_IDS = {R.id.search_setting_suggestions, R.id.search_setting_local_apps,
            R.id.search_setting_history, R.id.search_setting_trending_words, R.id.search_setting_recommend,
            R.id.search_setting_online_games, R.id.search_setting_top_sites};

    private static final int[] TITLES = {R.string.search_setting_suggestions, R.string.search_setting_local_apps,
            R.string.search_setting_history, R.string.search_setting_trending_words, R.string.search_setting_recommend,
            R.string.search_setting_online_games, R.string.search_setting_top_sites};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kika_search_settings);

        final SearchPreferences preferences = SearchPreferences.getInstance();
        // The loop runs over SWITCH_IDS.length, so KEYS must hold at least that many entries or
        // the lookup throws.
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            // Captured per iteration so each listener writes its own key.
            final String key = SearchPreferences.KEYS[i];
            final SwitchSettingItemView item = (SwitchSettingItemView) findViewById(SWITCH_IDS[i]);
            item.setSwitchTitle(TITLES[i]);
            if (preferences.isShown(this, key)) {
                item.turnOn();
            } else {
                item.turnOff();
            }
            item.setCheckedChangedListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    preferences.setShown(KikaSearchSettingsActivity.this, key, isChecked);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read on every pause, not just once; for example a launch with the extra set to true
        // finishes as soon as another activity covers this one.
        if (getIntent().getBooleanExtra(EXTRA_FINISH_WHEN_ON_PAUSE, false)) {
            finish();
        }
    }
}
