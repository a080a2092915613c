// Stand-in for the sign-in service (the app's sign-in plugins, e.g. Google or Facebook, can't be
// had): one plugin, "local", which a user joins through the LoginActivity stand-in. The signed-in
// user's name is kept in the app's preferences; getPluginName gives it (or null when no one is
// signed in), which the report and upload screens send as the user.
package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;

public final class PluginManager {

    public static final String LOCAL_PLUGIN = "local";
    private static final String PREFS = "plugin_manager";
    private static final PluginManager INSTANCE = new PluginManager();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public String getDefaultPlugin() {
        return LOCAL_PLUGIN;
    }

    /** Whether a user is signed in through the plugin. */
    public boolean isSupported(Context context, String plugin) {
        return getPluginName(context, plugin) != null;
    }

    public boolean isAnySupported(Context context) {
        return isSupported(context, LOCAL_PLUGIN);
    }

    /** The signed-in user's name under the plugin, or null. */
    public String getPluginName(Context context, String plugin) {
        return prefs(context).getString(plugin, null);
    }

    public void signIn(Context context, String plugin, String userName) {
        prefs(context).edit().putString(plugin, userName).apply();
    }

    public void signOut(Context context, String plugin) {
        prefs(context).edit().remove(plugin).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
