/*
 * Reacts to phone-state broadcasts. While the phone rings, and both the account check and the
 * overlay permission pass, it puts up the call window with the caller's number. Every other state
 * closes that window.
 */
package com.obtetix.lib.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixvonix.lib.InCallManager;
import com.ixvonix.lib.InCallWindow;
import com.ixvonix.lib.PermissionUtils2;

/**
 * Shows the call screen over an incoming call when a call theme other than System is applied and
 * the app may draw over other apps; takes it away when the call is answered or ends.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action sent to this receiver is ignored, so only phone-state intents can open
        // or close the window.
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // The state may be null; a null or unknown state falls to the else branch and closes the
        // window.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            if (InCallManager.hasSelectedAccount() && PermissionUtils2.hasOverlayPermission(context)) {
                // RINGING comes again with the number for apps that may read the call log: the
                // later screen replaces the earlier one.
                InCallWindow.dismissCallWindow(context.getApplicationContext());
                InCallWindow.showCallWindow(context.getApplicationContext(),
                        intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            }
        } else {
            // OFFHOOK and IDLE both land here, so answering and hanging up close the window alike.
            // The application context outlives this onReceive call.
            InCallWindow.dismissCallWindow(context.getApplicationContext());
        }
    }
}
