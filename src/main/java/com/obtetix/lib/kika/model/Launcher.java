/*
 * Only adds the integer corner-tag code to the common item fields.
 */
package com.obtetix.lib.kika.model;

/** A launcher theme of the store. subScript is the corner tag (new, hot, 3D, live...). */
public class Launcher extends Item {
    public int subScript;
}
