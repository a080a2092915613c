/*
 * Starts InCallMainActivity from its home-screen icon and finishes at once, so no screen of its
 * own stays open.
 */
package com.android.launcher3.kikawidget;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.obtetix.lib.incall.InCallMainActivity;

/**
 * The call-flash icon on the workspace: opens the call theme screen and closes.
 */
public final class AliasCallFlashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        startActivity(new Intent(this, InCallMainActivity.class));
        finish();
    }
}
