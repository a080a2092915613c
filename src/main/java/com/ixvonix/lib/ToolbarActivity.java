/*
 * Activity base that sets the content view from the subclass's getLayoutId during onCreate,
 * installs the view with id toolbar as the action bar when the layout has one, and enables the up
 * button whenever an action bar exists.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;

public abstract class ToolbarActivity extends BaseRetrofitActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set here, so subclasses can look up views only after this
        // super.onCreate has returned.
        setContentView(getLayoutId());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @LayoutRes
    protected abstract int getLayoutId();
}
