// Stand-in for the sign-in screen of the sign-in service (see PluginManager): one button that
// signs in a local user ("local_user") through the "local" plugin and answers RESULT_OK; back
// answers RESULT_CANCELED.
package com.android.launcher3.auth.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.ixvonix.lib.PluginManager;

public class LoginActivity extends Activity {

    public static final String LOCAL_USER = "local_user";

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            PluginManager pm = PluginManager.getInstance();
            pm.signIn(this, pm.getDefaultPlugin(), LOCAL_USER);
            setResult(RESULT_OK);
            finish();
        });
        setContentView(signIn);
    }
}
