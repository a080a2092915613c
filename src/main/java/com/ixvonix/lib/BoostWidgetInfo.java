package com.ixvonix.lib;

/**
 * The boost widget as a workspace item: a ring with the memory in use that boosts when tapped
 * (BoostWidgetView).
 */
public class BoostWidgetInfo extends ItemInfo {
}
