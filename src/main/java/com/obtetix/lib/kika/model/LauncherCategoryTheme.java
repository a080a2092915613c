package com.obtetix.lib.kika.model;

/** A theme as a category page lists it. */
public class LauncherCategoryTheme extends Theme {
}
