package com.ixvonix.lib;

/**
 * The icon that opens the page-transition effects: a shortcut with an empty intent, known by its
 * type.
 */
public class EffectsShortcutInfo extends ShortcutInfo {
}
