/*
 * Both sizes start at -1, meaning none was set.
 */
package com.ixvonix.lib;

/**
 * mraid.setExpandProperties: the expanded size in dp (the whole screen unless the creative sets
 * it).
 */
public class ExpandProperties {
    public int width = -1;
    public int height = -1;
}
