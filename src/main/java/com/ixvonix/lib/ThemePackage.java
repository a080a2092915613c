/*
 * Holds a theme package's thumbnail URI and detail URI, plus a list of ItemInfo entries, each with
 * a title, key, URI and icon string.
 */
package com.ixvonix.lib;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class ThemePackage {

    private Uri thumbnailUri;
    private List<ItemInfo> items;
    private Uri detailUri;

    public ThemePackage(Uri thumbnailUri, List<ItemInfo> items, Uri detailUri) {
        this.thumbnailUri = thumbnailUri;
        // A null list becomes an empty one; a non-null list is kept by reference, so later changes
        // the caller makes show through getItems.
        this.items = items == null ? Collections.<ItemInfo>emptyList() : items;
        this.detailUri = detailUri;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public List<ItemInfo> getItems() {
        // Callers get a read-only view; trying to change it throws UnsupportedOperationException.
        return Collections.unmodifiableList(items);
    }

    public Uri getDetailUri() {
        return detailUri;
    }

    public static class ItemInfo {
        private final String title;
        private final String key;
        private final Uri uri;
        private final String icon;

        public ItemInfo(String title, String key, Uri uri, String icon) {
            this.title = title;
            this.key = key;
            this.uri = uri;
            this.icon = icon;
        }

        public Uri getUri() {
            return uri;
        }

        public String getIcon() {
            return icon;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }
}
