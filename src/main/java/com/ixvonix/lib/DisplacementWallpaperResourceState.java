/*
 * The values are listed in the order a resource passes through them, so ordinal 0 is None and
 * ordinal 3 is Ready.
 */
package com.ixvonix.lib;

/**
 * A resource goes None → Downloading → Downloaded (zip on disk) → Ready (unzipped). The names are
 * stored in the local_wallpaper table, so they must not change.
 */
public enum DisplacementWallpaperResourceState {
    None,
    Downloading,
    Downloaded,
    Ready
}
