/*
 * One shared list of highlight targets; each of the two events is passed to every target in the
 * order the targets registered.
 */
package com.ixvonix.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the live icons when the workspace settles on a page or changes state (they check whether
 * to animate) and when a page scroll begins (they stop).
 */
public class AppHighlightHelper {

    /** An icon that animates while it is shown on the current page. */
    public interface GeneralHighlightTarget {
        void checkToHighlight();

        void onScrollInteractionBegin();
    }

    private static final AppHighlightHelper INSTANCE = new AppHighlightHelper();

    private final List<GeneralHighlightTarget> targets = new ArrayList<>();

    public static AppHighlightHelper getInstance() {
        return INSTANCE;
    }

    public void registerHighlightTarget(GeneralHighlightTarget target) {
        // Duplicates are ignored, so a target gets each event once however often it registers. The
        // list keeps the target until it is unregistered.
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public void unregisterHighlightTarget(GeneralHighlightTarget target) {
        targets.remove(target);
    }

    public void checkToHighlight() {
        // Iterating over a copy lets a target register or unregister from inside its callback
        // without a ConcurrentModificationException. A target removed mid-pass still gets this
        // pass's call.
        for (GeneralHighlightTarget target : new ArrayList<>(targets)) {
            target.checkToHighlight();
        }
    }

    public void onScrollInteractionBegin() {
        for (GeneralHighlightTarget target : new ArrayList<>(targets)) {
            target.onScrollInteractionBegin();
        }
    }
}
