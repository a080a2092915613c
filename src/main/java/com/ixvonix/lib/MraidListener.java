/*
 * Called by MraidWebView: onLoaded after the page finishes, onClicked once a link opens outside.
 */
package com.ixvonix.lib;

/**
 * An MRAID web view's page events: loaded, and a tap that opened the ad.
 */
public interface MraidListener {
    void onLoaded();

    void onClicked();
}
