// Stand-in for Firebase Remote Config (not served by any registry here): the settings that
// com.ixvonix.lib.ConfigManager builds and hands to FirebaseRemoteConfig.setConfigSettings.
// Nothing is fetched here, so developer mode changes nothing and is not kept.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
