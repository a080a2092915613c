/*
 * Starts the intent built by GameCenterIntents from its home-screen icon, then finishes so nothing
 * of its own remains.
 */
package com.android.launcher3.kikawidget;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixvonix.lib.GameCenterIntents;

/**
 * The game center's desktop icon: opens the game center that remote config picks, native or web.
 */
public final class AliasGameCenterActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        startActivity(GameCenterIntents.createGameCenterIntent(this));
        finish();
    }
}
