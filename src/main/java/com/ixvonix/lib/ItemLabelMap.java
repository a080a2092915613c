package com.ixvonix.lib;

import java.util.HashMap;

/**
 * Labels kept by item, for the popups of the icons.
 */
public class ItemLabelMap<K, V> extends HashMap<K, V> {
}
