/*
 * Callbacks an OX banner makes; onError carries a numeric code and a message.
 */
package com.ixvonix.lib;

/**
 * An OX banner's events: shown (its page loaded), opened (tapped), or failed.
 */
public interface OXAdListener {
    void onShow();

    void onOpen();

    void onError(int code, String message);
}
