/*
 * Declares what an MRAID ad's web view asks its host to do, along with the MRAID vocabulary that
 * goes with it. The lowercase Event and PlacementType names are the spec's own strings, and the
 * State names lowercased give its state strings.
 */
package com.ixvonix.lib;

/**
 * Carries out an MRAID creative's requests (resize, expand, close) for its web view, with the
 * MRAID states, events, placements and close positions they use.
 */
public interface MraidController {
    void resize(ResizeProperties resizeProperties);

    void expand(String url, ExpandProperties expandProperties);

    void onClose();

    enum State {
        Loading, Default, Resized, Expanded, Hidden
    }

    enum Event {
        ready, error, stateChange, viewableChange, sizeChange
    }

    enum PlacementType {
        inline, interstitial
    }

    /** The MRAID customClosePosition values, in the order of their names. */
    final class ClosePosition {
        public static final int TOP_LEFT = 0;
        public static final int TOP_CENTER = 1;
        public static final int TOP_RIGHT = 2;
        public static final int CENTER = 3;
        public static final int BOTTOM_LEFT = 4;
        public static final int BOTTOM_CENTER = 5;
        public static final int BOTTOM_RIGHT = 6;
        /**
         * Comma-separated names in constant order, so the name at index TOP_RIGHT (2) is
         * top-right.
         */
        static final String NAMES = "top-left,top-center,top-right,center,bottom-left,bottom-center,bottom-right";

        private ClosePosition() {
        }
    }
}
