// Stand-in for Firebase Instance ID (not served by any registry here): the service the app
// extends (com.elrotix.app.service.SCInstanceIDListenerService) to hear of token refreshes. The
// stand-in token never changes, so onTokenRefresh is never called from here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
