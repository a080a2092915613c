/*
 * There is one value only, so valueOf throws IllegalArgumentException for any other carried name.
 */
package com.ixvonix.lib;

/**
 * Where a theme or wallpaper center leads when it is left with back or home. Carried in the
 * intent by name and read back with valueOf.
 */
public enum FinishTarget {
    LAUNCHER
}
