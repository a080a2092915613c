/*
 * Builds the settings page: two hidden-app switches bound through bindSwitch to the default
 * preferences, and a tools-notification switch stored in the helper's own preferences. Rows open
 * the icon size, other settings, feedback dialog and privacy pages. Each switch shows the stored
 * value before its listener is attached, then saves every change at once with apply. The toolbar's
 * up arrow only finishes this activity.
 */
package com.android.launcher3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.android.launcher3.settings.OtherSettingsActivity;
import com.android.launcher3.settings.TermsOfServiceActivity;
import com.ixvonix.lib.BaseActivity3;
import com.ixvonix.lib.LauncherState;
import com.ixvonix.lib.PreferenceHelper;
import com.ixvonix.lib.RateUsDialogManager;
import com.ixvonix.lib.ToolNotificationManager;
import com.test.launcher.vn.R;

/**
 * The launcher's settings: where hidden apps show, the tools notification, the other settings,
 * feedback and the privacy page.
 */
public class SettingsActivity extends BaseActivity3 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            // getSupportActionBar returns null when the theme gives no action bar, hence the
            // check.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Hidden apps read these from the default preferences when they load them.
        SharedPreferences defaults = PreferenceHelper.getDefaultPreferences(this);
        // Both keys default to true, so hidden apps show in all apps and in search until the user
        // switches them off.
        bindSwitch(R.id.switch_hidden_apps_in_all_apps, defaults, getString(R.string.pref_key_visible_in_all_apps));
        bindSwitch(R.id.switch_hidden_apps_in_search, defaults, getString(R.string.pref_key_visible_in_search));
        // ToolNotificationManager posts or cancels the tools notification as this changes.
        final SharedPreferences prefs = PreferenceHelper.getPreferences(this);
        SwitchCompat tools = (SwitchCompat) findViewById(R.id.switch_tools_notification);
        // The default comes from ToolNotificationManager's own constant, so this switch and the
        // manager start from the same value.
        tools.setChecked(prefs.getBoolean(ToolNotificationManager.PREF_SHOW_NOTIFICATION_TOOL,
                ToolNotificationManager.DEFAULT_SHOW_NOTIFICATION));
        tools.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the preference is written here; unlike the hidden-app switches, nothing is
                // reloaded from this page.
                prefs.edit().putBoolean(ToolNotificationManager.PREF_SHOW_NOTIFICATION_TOOL, isChecked).apply();
            }
        });

        findViewById(R.id.item_icon_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChangeIconSizeActivity.companion.newInstance(SettingsActivity.this));
            }
        });
        findViewById(R.id.item_other_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(OtherSettingsActivity.createIntent(SettingsActivity.this));
            }
        });
        findViewById(R.id.item_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUsDialogManager.getInstance().showFromSettings(SettingsActivity.this);
            }
        });
        findViewById(R.id.item_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, TermsOfServiceActivity.class));
            }
        });
    }

    /**
     * Sets the switch from the stored value, default true, before attaching the listener, so the
     * first setChecked does not write back or reload. Each change is saved, and then the hidden
     * apps manager reloads its preferences, so the change shows without a restart.
     */
    private void bindSwitch(int id, final SharedPreferences prefs, final String key) {
        SwitchCompat view = (SwitchCompat) findViewById(id);
        view.setChecked(prefs.getBoolean(key, true));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(key, isChecked).apply();
                // Runs after apply, which updates the in-memory preferences at once, so the reload
                // reads the new value.
                LauncherState.getInstance().getAppChooserListener().getHiddenAppsManager().loadPreferences();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this page instead of going to a parent activity, so the user
        // returns to whatever opened settings.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public String getCategory() {
        // A constant category name for this page, handed to BaseActivity3.
        return "SettingsActivity";
    }

    @Nullable
    @Override
    public String getSubPage() {
        // No sub-page; this activity gives only its category.
        return null;
    }
}
