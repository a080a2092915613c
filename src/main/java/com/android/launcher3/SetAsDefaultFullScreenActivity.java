/*
 * Shows the same tip as its parent, but records home_pressed as the source when the intent names
 * none.
 */
package com.android.launcher3;

/**
 * The full-screen form of the set-as-default tip, opened when the home button is pressed while
 * another app is the default home.
 */
public class SetAsDefaultFullScreenActivity extends SetAsDefaultTipActivity {
    @Override
    protected String getDefaultSource() {
        return "home_pressed";
    }
}
