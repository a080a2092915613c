/*
 * Keeps one shared loading flag and tells registered listeners each time it is set. startLoading
 * and stopLoading both go through setLoading, which first stores the flag through AppSettings and
 * then calls every listener still alive with the new value. isLoading reads the value back from
 * AppSettings rather than from a field here. All access to the listener list is synchronized on
 * the list itself.
 */
package com.ixvonix.lib;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LoadingStateNotifier {
    private static final LoadingStateNotifier INSTANCE = new LoadingStateNotifier();
    /**
     * Listeners are held weakly, so one that is no longer referenced elsewhere stops being called;
     * its cleared entry stays in the list, because nothing here prunes it.
     */
    private final List<WeakReference<Listener>> listeners = new ArrayList<>();

    public interface Listener {
        void onLoadingChanged(boolean z);
    }

    private LoadingStateNotifier() {
    }

    public static LoadingStateNotifier getInstance() {
        return INSTANCE;
    }

    public void stopLoading() {
        setLoading(false);
    }

    public void startLoading() {
        setLoading(true);
    }

    /**
     * Adding the same listener twice stores two entries, so it is notified twice per change and
     * needs two removeListener calls.
     */
    public void addListener(Listener listener) {
        synchronized (this.listeners) {
            this.listeners.add(new WeakReference(listener));
        }
    }

    public void removeListener(Listener listener) {
        Listener registered;
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            int index = -1;
            // Matches by identity, not equals, and removes only the first matching entry.
            for (int i = 0; i < this.listeners.size(); i++) {
                WeakReference reference = this.listeners.get(i);
                if (reference != null) {
                    registered = (Listener) reference.get();
                } else {
                    registered = null;
                }
                if (registered != null && registered == listener) {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && index < this.listeners.size()) {
                this.listeners.remove(index);
            }
        }
    }

    // The state itself is persisted in AppSettings.
    public boolean isLoading() {
        return AppSettings.isLoading();
    }

    private void setLoading(boolean z) {
        AppSettings.setLoading(z);
        notifyListeners(z);
    }

    private void notifyListeners(boolean z) {
        // Callbacks run on the thread that called startLoading or stopLoading, while the list lock
        // is held.
        synchronized (this.listeners) {
            for (WeakReference reference : this.listeners) {
                Listener listener;
                if (reference != null) {
                    listener = (Listener) reference.get();
                } else {
                    listener = null;
                }
                if (listener != null) {
                    listener.onLoadingChanged(z);
                }
            }
        }
    }
}
