/*
 * Exposes named string values of a suggestion by key and as JSON.
 */
package com.ixvonix.lib;

import org.json.JSONException;

import java.util.Collection;

/**
 * Named extra values of a suggestion, which can be written out as JSON.
 */
public interface SuggestionDetails {

    Collection<String> getKeys();

    String getString(String name);

    /**
     * Throws JSONException when the values cannot be written as JSON.
     */
    String toJson() throws JSONException;
}
