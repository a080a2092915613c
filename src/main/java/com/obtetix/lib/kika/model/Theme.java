/*
 * Adds theme-only fields to the common item; author is read as a nested Designer object.
 */
package com.obtetix.lib.kika.model;

/** A keyboard/launcher theme of the store with its designer. */
public class Theme extends Item {
    public String id;
    public String size;
    public int priority;
    public int startNumber;
    public String imgPreview;
    public String carouselIcon;
    public Designer author;
}
