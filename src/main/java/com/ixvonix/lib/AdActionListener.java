/*
 * A base class of hooks that do nothing and hold no state, grouped by the registry that calls
 * them. A subclass overrides only what it needs, and any event it does not override is silently
 * dropped. No hook returns a value, so a caller never waits on or reads back from a listener.
 */
package com.ixvonix.lib;

/**
 * The events a registered ad or screen callback receives. Each registry (LibConfig2, AppLockCallbacks,
 * GameConfig, InCallManager, CWConfig, the detail and result screens) calls its own subset; every
 * hook is an empty default, so a callback overrides only the events it needs.
 */
public class AdActionListener {
    // ad events (detail and result screens)
    public void onAdLoaded() {
    }

    public void onAdFailed(String error) {
    }

    public void onAdFailedToLoad(String errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    // app lock (AppLockCallbacks)
    public void onActionA() {
    }

    public void onActionB() {
    }

    public void onActionC() {
    }

    public void onActionD() {
    }

    public void onActionE() {
    }

    public void onActionF() {
    }

    /**
     * The lettered actions carry no data; this one alone passes a string from the caller.
     */
    public void onActionWithArg(String arg) {
    }

    // game banners (GameConfig)
    public void load() {
    }

    public void setData(String data) {
    }

    public void show() {
    }

    public void hide() {
    }

    public void destroy() {
    }

    public void refresh() {
    }

    public void cancel() {
    }

    // in-call theme (InCallManager)
    public void onReady() {
    }

    /**
     * The only in-call hook with a value: the address the caller passes.
     */
    public void onData(String url) {
    }

    public void onPaused() {
    }

    public void onStopped() {
    }

    public void onResumed() {
    }

    public void onEnded() {
    }

    public void onDestroyed() {
    }
}
