/*
 * Hands out fixed search settings from one eagerly built instance: a 300 ms typing pause and
 * suggestions from every source.
 */
package com.ixvonix.lib;

/**
 * How the search screen suggests: which source and how long typing must pause first.
 */
public class SearchSettings {

    private static final SearchSettings INSTANCE = new SearchSettings();

    /**
     * Typing must stop for 300 ms before suggestions are asked for.
     */
    private final SearchConfig searchConfig = new SearchConfig(300);

    public static SearchSettings getInstance() {
        return INSTANCE;
    }

    public SearchConfig getSearchConfig() {
        return searchConfig;
    }

    public SearchSource getSuggestionsSource() {
        // Always ALL, so both history and web suggestions are included.
        return SearchSource.ALL;
    }

    public static class SearchConfig {
        private final long delayMs;

        SearchConfig(long delayMs) {
            this.delayMs = delayMs;
        }

        public long getDelayMs() {
            return delayMs;
        }
    }
}
