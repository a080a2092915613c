/*
 * Plain field holder that Gson fills from the store's JSON; both fields may be null.
 */
package com.obtetix.lib.kika.model;

import java.io.Serializable;

/** The designer of a theme, shown on its detail page. */
public class Designer implements Serializable {
    public String name;
    public String icon;
}
