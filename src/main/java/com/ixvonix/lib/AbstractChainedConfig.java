/*
 * Resolves configuration keys and string values from this layer's own entries first and then from
 * an optional wrapped SuggestionDetails, so layers can be stacked into a chain. Subclasses supply
 * only getOwnString and getOwnKeys, and listing, lookup and JSON export then cover the whole
 * chain.
 */
package com.ixvonix.lib;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONException;

public abstract class AbstractChainedConfig implements SuggestionDetails {
    private final SuggestionDetails mFallback;

    protected AbstractChainedConfig(SuggestionDetails fallback) {
        this.mFallback = fallback;
    }

    @Override
    public Collection<String> getKeys() {
        HashSet<String> names = new HashSet<>();
        names.addAll(this.getOwnKeys());
        if(this.mFallback != null) {
            names.addAll(this.mFallback.getKeys());
        }

        return names;
    }

    @Override
    public String getString(String name) {
        String value = this.getOwnString(name);
        // Only a null own value defers to the fallback, so any non-null value here overrides every
        // lower layer.
        return value == null && this.mFallback != null?this.mFallback.getString(name):value;
    }

    @Override
    public String toJson() throws JSONException {
        return (new JsonSuggestionDetails(this)).toString();
    }

    protected abstract String getOwnString(String name);

    protected abstract Collection<String> getOwnKeys();
}
