/*
 * Opens as a full-screen black dialog with no title bar, so the ad fills the display.
 */
package com.ixvonix.lib;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog of an interstitial MRAID ad, which the banner closes on mraid.close.
 */
public class InterstitialDialog extends Dialog {
    public InterstitialDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
