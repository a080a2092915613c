/*
 * Names the two wallpaper resources that changes and checks are about.
 */
package com.ixvonix.lib;

/**
 * Which resource of a 3D wallpaper a change or a check is about: the small preview zip (parallax
 * thumbnail) or the content zip (the live wallpaper's images).
 */
public enum ChangeKind {
    PREVIEW,
    CONTENT
}
