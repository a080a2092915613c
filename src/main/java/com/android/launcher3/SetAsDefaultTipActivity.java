/*
 * Shows a tip page with the app's name in its message, a button and a close control. The source
 * comes from the intent made by IntentBuilder, or from getDefaultSource when the intent has none,
 * so a subclass can change only the default. The button passes that source to SetAsDefaultDialogs
 * and closes the page.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvonix.lib.SetAsDefaultDialogs;
import com.test.launcher.vn.R;

/**
 * A page that tells how to make the launcher the default home; its button leads to the system's
 * home chooser or settings, recorded under the source it was opened with.
 */
public class SetAsDefaultTipActivity extends Activity {
    private static final String EXTRA_SOURCE = "extra_source";

    public static IntentBuilder intentBuilder() {
        return new IntentBuilder(SetAsDefaultTipActivity.class);
    }

    public static class IntentBuilder {
        private final Class<? extends Activity> target;
        private String source;

        /**
         * Package-private, so only classes in this package can build intents aimed at another
         * target class.
         */
        IntentBuilder(Class<? extends Activity> target) {
            this.target = target;
        }

        public IntentBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public Intent build(Context context) {
            // A null source is still put as an extra; getStringExtra then returns null and the
            // page falls back to getDefaultSource. FLAG_ACTIVITY_NEW_TASK allows the start from a
            // context that is not an activity.
            return new Intent(context, target).putExtra(EXTRA_SOURCE, source)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /** The source recorded when no intent extra names one. */
    protected String getDefaultSource() {
        return "set_as_default_tip";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_as_default_tip);
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        final String launchSource = source != null ? source : getDefaultSource();
        ((TextView) findViewById(R.id.set_as_default_tip_message)).setText(
                getString(R.string.set_as_default_small_rocket_description, getString(R.string.app_name)));
        findViewById(R.id.set_as_default_tip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAsDefaultDialogs.setAsDefault(SetAsDefaultTipActivity.this, launchSource);
                // Closes the tip once the chooser or settings is started, so back does not return
                // to it.
                finish();
            }
        });
        findViewById(R.id.set_as_default_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
