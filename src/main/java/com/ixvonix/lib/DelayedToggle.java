package com.ixvonix.lib;

/**
 * Forwards show or hide requests to the container's HideBehavior and holds the last request while
 * the container is off screen.
 */
public class DelayedToggle {
    private TabContainer target;
    private Boolean pendingValue;

    DelayedToggle(TabContainer container) {
        target = container;
    }

    /**
     * Applies the pending state, if any.
     */
    void flushPending() {
        // Call this once the container is on screen, so the held request reaches the behavior.
        applyPending();
    }

    /**
     * Shows the target container.
     */
    public void enable() {
        applyState(true);
    }

    /**
     * Hides the target container.
     */
    public void disable() {
        applyState(false);
    }

    private void applyState(boolean value) {
        // When the container may not show, the request is dropped and not held.
        if (target.canShow()) {
            if (target.isOnScreen()) {
                // The container is allowed to show and is shown in current screen
                HideBehavior manager = HideBehavior.from(target);
                if (manager != null) {
                    // setHidden takes the inverse: enable() passes false, disable() passes true.
                    manager.setHidden(target, !value);
                }
            } else {
                // The container is allowed to show but is not visible for the moment,
                // keep the value and apply it once the container is on screen
                pendingValue = value;
            }
        }
    }

    /**
     * Applies the pending state and clears it.
     */
    private void applyPending() {
        if (pendingValue != null) {
            applyState(pendingValue);
            pendingValue = null;
        }
    }
}
