package com.ixvonix.lib;

/**
 * Matcher for the cross push utm source.
 */

class CrossPushMatcher extends ListMatcher {
    CrossPushMatcher(UtmParams info) {
        super(info);
        // Only an exact, case-sensitive source match counts.
        values.add("theme_launcher_CrossPush");
    }
}
