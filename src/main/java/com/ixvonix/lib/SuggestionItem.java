/*
 * Holds one suggestion's immutable fields; the two flags are independent, and only the web flag
 * decides the type.
 */
package com.ixvonix.lib;

/**
 * One suggestion row: its text, the item it names (name, url, ad id) and whether it comes from
 * the search history or is a web search.
 */
public class SuggestionItem {

    private final String suggestionText;
    private final String name;
    private final String url;
    private final String id;
    /**
     * Set independently of webSearchSuggestion, so both flags can be true at once.
     */
    private final boolean historySuggestion;
    private final boolean webSearchSuggestion;

    public SuggestionItem(String suggestionText, String name, String url, String id,
                          boolean historySuggestion, boolean webSearchSuggestion) {
        this.suggestionText = suggestionText;
        this.name = name;
        this.url = url;
        this.id = id;
        this.historySuggestion = historySuggestion;
        this.webSearchSuggestion = webSearchSuggestion;
    }

    public String getSuggestionText() {
        return suggestionText;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public boolean isHistorySuggestion() {
        return historySuggestion;
    }

    public boolean isWebSearchSuggestion() {
        return webSearchSuggestion;
    }

    /** The kind of row: a web search, or plain text. */
    public String getType() {
        // A history item whose web flag is false reports "text", and any item with the web flag
        // set reports "web_search".
        return webSearchSuggestion ? "web_search" : "text";
    }
}
