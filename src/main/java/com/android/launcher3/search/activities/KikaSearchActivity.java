/*
 * Hosts the search fragment and is the target of its launch callbacks. onCreate attaches a
 * SearchFragment only when the container has none yet, so a recreated activity keeps the restored
 * fragment instead of stacking a second one. Back first asks the fragment to close its result
 * page. App taps, recommendation taps and the store button all go through startSafely, which
 * ignores null intents and start failures.
 */
package com.android.launcher3.search.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.android.launcher3.AppInfo;
import com.ixvonix.lib.SearchFragment;
import com.test.launcher.vn.R;

/**
 * The search screen: hosts SearchFragment, handing it the extras it was started with
 * (KEY_APP_LIST, KEY_FOCUS_SEARCH_VIEW, KEY_PRE_ENTERED_SEARCH_WORD, KEY_AUTO_START_SEARCH), and
 * starts what the fragment's apps and recommendations point at.
 */
public class KikaSearchActivity extends FragmentActivity {

    public static final String KEY_APP_LIST = "KEY_APP_LIST";
    public static final String KEY_FOCUS_SEARCH_VIEW = "KEY_FOCUS_SEARCH_VIEW";
    public static final String KEY_PRE_ENTERED_SEARCH_WORD = "KEY_PRE_ENTERED_SEARCH_WORD";
    public static final String KEY_AUTO_START_SEARCH = "KEY_AUTO_START_SEARCH";

    private SearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kika_search);

        // After a configuration change the fragment manager restores the fragment itself, so
        // looking it up first avoids adding a duplicate on top of it.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment_container);
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            // A copy of the extras is handed over, or an empty bundle when the intent has none, so
            // the fragment always receives non-null arguments.
            searchFragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.search_fragment_container, searchFragment).commit();
        }
    }

    /** A shown result page is closed first; then the screen. */
    @Override
    public void onBackPressed() {
        if (searchFragment != null && searchFragment.tryHideWebContainer()) {
            return;
        }
        super.onBackPressed();
    }

    public void onLocalAppClick(@NonNull AppInfo app) {
        startSafely(app.getIntent());
    }

    public void onRecommendItemClick(@NonNull Intent intent) {
        startSafely(intent);
    }

    /** The store's launcher themes, by class, when the store is part of the app. */
    public void onMoreRecommendClick() {
        startSafely(new Intent().setClassName(this, "com.android.launcher3.themes.ThemeCenterActivity"));
    }

    /**
     * Any RuntimeException from startActivity, such as ActivityNotFoundException when nothing
     * handles the intent, is swallowed so a tap cannot crash the screen.
     */
    private void startSafely(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
        }
    }
}
