/*
 * Holds one lazily built styler that every suggestion row shares, so all rows mark text in the
 * same way.
 */
package com.ixvonix.lib;

import com.android.launcher3.LauncherApplication;

/**
 * Parts the search screen's suggestion rows share: the styler that marks a suggestion's text
 * against the typed query.
 */
public class SearchDependencies {
    private static SearchDependencies instance;

    private final SuggestionTextStyler textStyler;

    private SearchDependencies() {
        // Built from LauncherApplication's instance, so the first getInstance needs the
        // application to be created already.
        textStyler = new LevenshteinSuggestionFormatter(new SuggestionSpanFactory(LauncherApplication.getInstance()));
    }

    public static synchronized SearchDependencies getInstance() {
        // The synchronized check makes sure only one instance and one styler are ever made.
        if (instance == null) {
            instance = new SearchDependencies();
        }
        return instance;
    }

    public SuggestionTextStyler getTextStyler() {
        return textStyler;
    }
}
