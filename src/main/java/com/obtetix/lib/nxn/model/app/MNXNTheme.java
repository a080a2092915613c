package com.obtetix.lib.nxn.model.app;

import com.obtetix.lib.kika.model.Theme;

/** A theme as the category pages list it. */
public class MNXNTheme extends Theme {
}
