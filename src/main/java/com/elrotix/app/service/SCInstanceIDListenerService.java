package com.elrotix.app.service;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ixvonix.lib.TokenRegistrar;

public class SCInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Re-registers the refreshed token, tagged with the refresh action.
        TokenRegistrar.register(getApplicationContext(), "register_action_token_refresh");
    }
}
