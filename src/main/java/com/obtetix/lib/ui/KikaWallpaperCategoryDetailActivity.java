/*
 * Hosts a KeyedWallpaperFragment that lists the wallpapers of one category, titled in the toolbar.
 * Both intent builders store the category key and a display-formatted title, and
 * createIntentWithCardSize also stores card width, height and radius. onCreate reads these extras,
 * finishes when the key is empty, sets up the toolbar with up navigation, and places the fragment
 * in R.id.container with the key and card dimensions.
 */
package com.obtetix.lib.ui;

import com.test.launcher.vn.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.ixvonix.lib.BaseRetrofitActivity;
import com.ixvonix.lib.KeyedWallpaperFragment;
import com.ixvonix.lib.ThemeNameUtils;

public class KikaWallpaperCategoryDetailActivity extends BaseRetrofitActivity {

    public static final String EXTRA_CATEGORY_TITLE = "category_title";
    public static final String EXTRA_CATEGORY_KEY = "category_key";

    /**
     * These are the extra names for the optional card size. onCreate reads each one with a default
     * of 0.
     */
    protected final static String cardWidthKey = "KEY_CARD_WIDTH";
    protected final static String cardHeightKey = "KEY_CARD_HEIGHT";
    protected final static String cardRadiusKey = "KEY_CARD_RADIUS";

    /**
     * These stay 0 when the intent carries no size, and are passed to the fragment unchanged.
     */
    protected int cardWidth = 0;
    protected int cardHeight = 0;
    protected int cardRadius = 0;

    public static Intent createIntent(@NonNull Context context, @NonNull String key, @NonNull String title) {
        final Intent intent = new Intent(context, KikaWallpaperCategoryDetailActivity.class);
        intent.putExtra(EXTRA_CATEGORY_KEY, key);
        // The title is converted to display form here, so onCreate can show it without further
        // processing.
        intent.putExtra(EXTRA_CATEGORY_TITLE, ThemeNameUtils.toDisplayName(title));
        return intent;
    }

    public static Intent createIntentWithCardSize(@NonNull Context context, @NonNull String key, @NonNull String title, int cardWidth, int cardHeight, int cardRadius) {
        final Intent intent = new Intent(context, KikaWallpaperCategoryDetailActivity.class);
        intent.putExtra(EXTRA_CATEGORY_KEY, key);
        intent.putExtra(EXTRA_CATEGORY_TITLE, ThemeNameUtils.toDisplayName(title));
        intent.putExtra(cardWidthKey, cardWidth);
        intent.putExtra(cardHeightKey, cardHeight);
        intent.putExtra(cardRadiusKey, cardRadius);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the toolbar lookup and the container replace below can
        // find their views.
        setContentView(R.layout.activity_wallpaper_category_detail);

        String title = null;
        String key = null;
        Intent intent = getIntent();

        // With no intent, key stays null and the empty-key check below finishes the screen.
        if (intent != null) {
            title = getIntent().getStringExtra(EXTRA_CATEGORY_TITLE);
            key = getIntent().getStringExtra(EXTRA_CATEGORY_KEY);
            cardHeight = intent.getIntExtra(cardHeightKey, 0);
            cardWidth = intent.getIntExtra(cardWidthKey, 0);
            cardRadius = intent.getIntExtra(cardRadiusKey, 0);
        }

        // Both null and "" count as empty. The return skips the toolbar and fragment setup for a
        // screen that is already finishing.
        if (TextUtils.isEmpty(key)) {
            finish();
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(title);
        }
        // replace swaps out any fragment already in the container, so re-running onCreate still
        // leaves a single list fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container,
                        KeyedWallpaperFragment.newInstance(key, cardWidth, cardHeight, cardRadius))
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the item is still passed to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        // The simple class name is used as the screen name.
        return KikaWallpaperCategoryDetailActivity.class.getSimpleName();
    }
}
