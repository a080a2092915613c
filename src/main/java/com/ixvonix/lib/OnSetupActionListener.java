/*
 * Callbacks that a context hosting the setup screens implements to receive tracker setup, start
 * clicks and finished steps.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import com.android.launcher3.Launcher;

public interface OnSetupActionListener {
    public void initTracker();

    public void onStartClicked();

    public void onLandingStep(@NonNull Launcher.LaunchSource step);
}
