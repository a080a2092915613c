/*
 * Declares the ad listener type as an empty marker interface.
 */
package com.ixvonix.lib;

/**
 * Loads the in-call screen's ads; its listener is what InCallManager holds.
 */
public class InCallAdLoader {
    public interface AdListener {
    }
}
