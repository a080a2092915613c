package com.bralerix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.ixvonix.lib.InstallReferrerReceiver;
import com.ixvonix.lib.KochavaTracker;
import com.bralerix.datacollect.receiver.ReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A context without resources is ignored.
        if (context == null || context.getResources() == null) {
            return;
        }

        context.getApplicationContext();

        // One install broadcast is forwarded, in this order, to four handlers that each receive
        // the same intent.
        KochavaTracker.trackDeepLink(context, intent);
        new ReferrerReceiver().onReceive(context, intent);
        new InstallReferrerReceiver().onReceive(context, intent);
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
