package com.ixvonix.lib;

/**
 * The icon that opens all apps: a shortcut with an empty intent, known by its type.
 */
public class AllAppsShortcutInfo extends ShortcutInfo {
}
