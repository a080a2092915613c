package com.ixvonix.lib;

import android.os.Bundle;

/**
 * Defines the callback for a handler. Handlers may choose to return true in the
 * handle method in order to indicate that the chain should not dispatch to any
 * other handlers.
 */
public interface ChainObserver {
    /**
     * Handles the event.
     *
     * @return true if the chain should stop and not dispatch to any more
     *         handlers.
     */
    public boolean handle(ObserverChain chain, Bundle data);
}
