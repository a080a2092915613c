/*
 * Immutable holder: the string is fixed at construction and handed back unchanged by getData.
 */
package com.obtetix.lib.kika.model;

/** An image given inline as a "data:...;base64," URL, which DataUrlLoader decodes for Glide. */
public class DataUrl {
    private final String data;

    public DataUrl(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
