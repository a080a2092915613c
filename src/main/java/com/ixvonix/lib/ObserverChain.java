package com.ixvonix.lib;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of responsibility cascades one event from the head of the chain to the
 * tail of the chain and allows each {@link ChainObserver} to handle the event
 * before passing it on to the next observer.
 */
public class ObserverChain {

    List<ChainObserver> observers = new ArrayList<ChainObserver>();
    /**
     * Each markPending() allows at most one dispatch. Dispatch calls made without a new mark do
     * nothing.
     */
    boolean pending = false;

    /**
     * Registers an observer. An observer that is already registered is not added again.
     */
    public void addObserver(ChainObserver observer) {
        // Null is rejected before locking. Duplicates are detected with equals().
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * Sets pending to false.
     */
    protected void clearPending() {
        pending = false;
    }

    public int getObserverCount() {
        return observers.size();
    }

    /**
     * Unregisters the {@link ChainObserver} instance.
     *
     */
    public synchronized void removeObserver(ChainObserver observer) {

        observers.remove(observer);

    }

    /**
     * Unregisters all observers.
     */
    public synchronized void clearObservers() {
        observers.clear();
    }

    /**
     * Returns true if an event has been marked as pending and not yet dispatched.
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * Broadcasts the given observation to all registered observers by cascading it
     * down the chain. Observers earlier in the chain have priority.
     */
    public void dispatchForward() {
        dispatchForward((Bundle)null);
    }

    public void dispatchForward(Bundle data) {
        dispatchObservers(data, false);
    }

    /**
     * Broadcasts the given observation to all registered observers by cascading it
     * up the chain. Observers later in the chain have priority.
     */
    public void dispatchBackward() {
        dispatchBackward(null);
    }

    public void dispatchBackward(Bundle data) {
        dispatchObservers(data, true);
    }

    /**
     * Handlers run outside the lock on a snapshot, so they may add or remove observers, or mark
     * and dispatch again, without changing the current pass.
     */
    private void dispatchObservers(Bundle data, boolean backward) {
        int observerCount = 0;
        ChainObserver[] array = null;
        synchronized (this) {
            // Dispatch only when an event is pending. The observers are copied so
            // that the list can be modified while the event is being dispatched.
            if (isPending()) {
                clearPending();
                observerCount = observers.size();
                array = new ChainObserver[observerCount];
                observers.toArray(array);
            }
        }
        if (array != null) {
            if (backward) {
                // Backward starts at the most recently added observer.
                for (int i = observerCount - 1; i >= 0; --i) {
                    ChainObserver observer = array[i];

                    // Returning true stops the event from reaching the remaining observers.
                    if (observer.handle(this, data)) {
                        break;
                    }
                }
            } else {
                int l = array.length;
                for (int i = 0; i < l; ++i) {
                    ChainObserver observer = array[i];

                    if (observer.handle(this, data)) {
                        break;
                    }
                }
            }
        }
    }

    public void markPending() {
        pending = true;
    }
}
