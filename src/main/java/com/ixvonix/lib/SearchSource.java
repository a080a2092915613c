/*
 * Names the suggestion sources, and the two checks say which ones a value covers.
 */
package com.ixvonix.lib;

/**
 * Where the search screen's suggestions come from: what was searched here before and the words
 * the trending-words service gives.
 */
public enum SearchSource {
    HISTORY,
    WEB,
    ALL;

    public boolean includesHistory() {
        // HISTORY and ALL include history, and WEB and ALL include the web words.
        return this != WEB;
    }

    public boolean includesWeb() {
        return this != HISTORY;
    }
}
