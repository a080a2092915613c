// Stand-in for the Settings app's PreferredSettingsUtils (a system class, not on any class path
// here): only its PreferredApplication enum, which the app puts into an intent as a Serializable so
// the system settings screen knows which preferred app to set.
package com.android.settings.applications;

public class PreferredSettingsUtils {

    public enum PreferredApplication {
        PREFERRED_HOME
    }
}
