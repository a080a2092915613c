/*
 * Names the component that supplies suggestions and its icon URL.
 */
package com.ixvonix.lib;

import android.content.ComponentName;

/**
 * Where suggestions come from: the app (component) that gives them and its icon.
 */
public interface SuggestionSource {

    String getIconUrl();

    ComponentName getComponentName();
}
