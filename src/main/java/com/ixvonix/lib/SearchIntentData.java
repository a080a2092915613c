/*
 * Holds the parts of a suggestion's intent: every field is set once by the constructor, and each
 * getter returns it unchanged.
 */
package com.ixvonix.lib;

import android.content.ComponentName;

/**
 * What a suggestion's intent is made of: action, data URI, query, the user's own query, the extra
 * data key and the component to start.
 */
public class SearchIntentData {

    private final String action;
    private final String data;
    /**
     * The suggestion's query, kept apart from userQuery, which holds what the user typed.
     */
    private final String query;
    private final String userQuery;
    private final String extraDataKey;
    /**
     * The component the intent is aimed at.
     */
    private final ComponentName component;

    /**
     * Nothing is checked here, so any argument may be null and is passed on as given.
     */
    public SearchIntentData(String action, String data, String query, String userQuery,
                            String extraDataKey, ComponentName component) {
        this.action = action;
        this.data = data;
        this.query = query;
        this.userQuery = userQuery;
        this.extraDataKey = extraDataKey;
        this.component = component;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public String getQuery() {
        return query;
    }

    public String getUserQuery() {
        return userQuery;
    }

    public String getExtraDataKey() {
        return extraDataKey;
    }

    public ComponentName getComponent() {
        return component;
    }
}
