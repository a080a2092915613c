package com.android.launcher3.kikawidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.launcher3.game.GameCenterActivity;

/**
 * The game center's desktop icon: opens the game center.
 */
public final class AliasGameCenterActivity extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        startActivity(new Intent(this, GameCenterActivity.class));
        finish();
    }
}
