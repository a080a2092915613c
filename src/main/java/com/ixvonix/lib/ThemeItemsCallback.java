/*
 * Carries one result or one failure back from InstalledThemeLoader.
 */
package com.ixvonix.lib;

public interface ThemeItemsCallback<T> {

    void onResult(T result);

    void onFailure(Throwable e);
}
