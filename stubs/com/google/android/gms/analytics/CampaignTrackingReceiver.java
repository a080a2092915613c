// Stand-in for Google Analytics' CampaignTrackingReceiver (not served by any registry here): there
// is no analytics service to send the install campaign to, so the referrer is only logged.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static final String TAG = "CampaignTracking";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "install referrer: " + intent.getStringExtra("referrer"));
    }
}
