/*
 * Maps an icon address to a Uri, or to a pending or finished drawable load.
 */
package com.ixvonix.lib;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Turns a suggestion's icon address into its picture, at once or later.
 */
public interface ImageResolver {
    Uri toUri(String url);

    ImageLoadResult<Drawable> resolve(String url);
}
