/*
 * Receives ThemeCenterLoader's full theme list, or the failure that stopped the load.
 */
package com.ixvonix.lib;

public interface ThemeItemsListener<T> {

    void onResult(T result);

    void onFailure(Throwable e);
}
