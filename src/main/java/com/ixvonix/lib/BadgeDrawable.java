/*
 * Wraps the bitmap with the application context's resources, so it is scaled for the display
 * density without needing an activity.
 */
package com.ixvonix.lib;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An app's icon drawn as the badge in a corner of another icon, filling the bounds it is given.
 */
public class BadgeDrawable extends BitmapDrawable {
    public BadgeDrawable(Bitmap badge) {
        super(AppGlobals.getAppContext().getResources(), badge);
    }
}
