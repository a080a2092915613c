/*
 * Base activity that reads an optional start-from tag from its intent and wires the layout's
 * toolbar as the action bar each time content is set. Subclasses must include a view with id
 * toolbar to get this. Without one, toolbar stays null and no action bar is set. Taps on Up or on
 * the title finish the activity.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public abstract class BaseToolbarActivity extends AppCompatActivity {

    public static final String EXTRA_START_FROM = "start_from";

    protected Toolbar toolbar;
    @Nullable
    protected String startFrom;

    public static Intent createIntent(@NonNull Context context, @NonNull Class<? extends BaseToolbarActivity> clazz, @Nullable String startFrom) {
        // A null startFrom still adds the extra, and reading it back gives null.
        return new Intent(context, clazz).putExtra(EXTRA_START_FROM, startFrom);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            startFrom = intent.getStringExtra(EXTRA_START_FROM);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The toolbar can only be found after the layout is inflated, so it is looked up here and
        // not in onCreate.
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            // Both the Up arrow and the title close this screen instead of navigating to a parent
            // activity.
            case android.R.id.title:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUp());
            }
        }
    }

    /**
     * Subclasses return false to hide the Up arrow. The value is read again each time content is
     * set.
     */
    public boolean isDisplayHomeAsUp() {
        return true;
    }
}
