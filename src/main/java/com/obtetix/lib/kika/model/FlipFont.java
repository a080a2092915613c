/*
 * Adds only a separate detail-page icon link to the common item fields.
 */
package com.obtetix.lib.kika.model;

/** A font package of the store. */
public class FlipFont extends Item {
    public String detailIcon;
}
