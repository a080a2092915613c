package com.ixvonix.lib;

/**
 * Drives the search bar of all apps; the launcher hands one to the all-apps view.
 */
public abstract class AllAppsSearchBarController {
}
