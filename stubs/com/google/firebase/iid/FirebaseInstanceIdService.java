// Stand-in for Firebase Instance ID (not served by any registry here): the service the app
// extends (com.elrotix.app.service.SCInstanceIDListenerService) to hear of token refreshes. The
// Instance ID event (com.google.firebase.INSTANCE_ID_EVENT), which Google Play services sends on a
// device, calls onTokenRefresh; the stand-in token never changes, so nothing here sends it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
