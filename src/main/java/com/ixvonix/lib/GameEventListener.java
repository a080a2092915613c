/*
 * Declares callbacks for page opening and closing, item clicks, download start, completion and
 * failure, and errors, each given a nullable name.
 */
package com.ixvonix.lib;

import android.support.annotation.Nullable;

public interface GameEventListener {
    void onPageOpen(@Nullable  String pageName);
    void onPageClose(@Nullable String pageName);
    void onItemClick(@Nullable String name);
    void onDownloadStart(@Nullable String name);
    void onDownloadDone(@Nullable String name);
    void onDownloadFailed(@Nullable String name);
    void onError(@Nullable String pageName);
}
