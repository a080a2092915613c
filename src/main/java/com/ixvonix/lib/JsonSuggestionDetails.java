/*
 * Copies every key of a SuggestionDetails into a JSONObject once, at construction, and serializes
 * that snapshot in toString, so later changes to the details are not seen.
 */
package com.ixvonix.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A suggestion's details as a JSON object, one string member per key.
 */
public class JsonSuggestionDetails {

    private final JSONObject json = new JSONObject();

    public JsonSuggestionDetails(SuggestionDetails details) throws JSONException {
        for (String key : details.getKeys()) {
            json.put(key, details.getString(key));
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
