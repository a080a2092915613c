/*
 * A settings page with one switch, the greeting view, kept in the shared preferences from
 * PreferenceHelper. bindSwitch links a switch to a preference key given by a string resource,
 * takes its default from a boolean resource and saves each toggle immediately. The toolbar's up
 * arrow simply closes the page.
 */
package com.android.launcher3.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.PreferenceHelper;
import com.test.launcher.vn.R;

/**
 * Settings of what the launcher shows by itself: the greeting screen.
 */
public class OtherSettingsActivity extends BaseActivity3 {

    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, OtherSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        SharedPreferences prefs = PreferenceHelper.getPreferences(this);
        // Another switch needs only one more bindSwitch call with its view id, key resource and
        // default resource.
        bindSwitch(R.id.switch_greeting_view, prefs, R.string.pref_key_enable_greeting_view,
                R.bool.settings_enable_greeting_view);
    }

    private void bindSwitch(int id, final SharedPreferences prefs, int keyId, int defaultId) {
        final String key = getString(keyId);
        SwitchCompat view = (SwitchCompat) findViewById(id);
        // Until the user first toggles, the resource default such as settings_enable_greeting_view
        // is shown; after that the stored value wins.
        view.setChecked(prefs.getBoolean(key, getResources().getBoolean(defaultId)));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply writes in the background, so nothing needs saving when the page is left.
                prefs.edit().putBoolean(key, isChecked).apply();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as a plain finish instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public String getCategory() {
        return "OtherSettingsActivity";
    }

    @Nullable
    @Override
    public String getSubPage() {
        return null;
    }
}
