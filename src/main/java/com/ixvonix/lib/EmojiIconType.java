package com.ixvonix.lib;

import android.support.annotation.NonNull;

/**
 * How an emoji image or a promoted theme's icon is stored: a still image or an animated GIF. The
 * tag is the name used in the emoji list's and the promoted icons' JSON and in the history store.
 */
public enum EmojiIconType {
    IMAGE("image"),
    GIF("gif");

    @NonNull
    private final String tag;

    EmojiIconType(@NonNull String tag) {
        this.tag = tag;
    }

    @NonNull
    public final String getTag() {
        return this.tag;
    }
}
