/*
 * Callback the renderer fires after building its layers from theme configuration.
 */
package com.ixvonix.lib;

public interface LoadListener {
    void onLoaded();
}
