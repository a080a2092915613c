/*
 * Reads the two pending values afresh from LauncherPrefs on every call through one shared
 * instance; each is null when nothing is stored under its key.
 */
package com.ixvonix.lib;

/**
 * The campaign theme the first run opens in the theme store, with its campaign reference; kept in
 * the launcher's preferences under "pending_target_key" and "pending_campaign_ref".
 */
public final class PendingTargetStore {
    public static final PendingTargetStore instance = new PendingTargetStore();

    private PendingTargetStore() {
    }

    public String getTargetKey() {
        return LauncherPrefs.getInstance().getPrefs().getString("pending_target_key", null);
    }

    public String getCampaignRef() {
        return LauncherPrefs.getInstance().getPrefs().getString("pending_campaign_ref", null);
    }
}
