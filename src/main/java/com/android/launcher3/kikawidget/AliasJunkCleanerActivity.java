package com.android.launcher3.kikawidget;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obtetix.lib.mc.activities.MCCleanerActivity;

/**
 * The junk cleaner's desktop icon: opens the junk cleaner.
 */
public final class AliasJunkCleanerActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        startActivity(MCCleanerActivity.createIntent(this));
        finish();
    }
}
