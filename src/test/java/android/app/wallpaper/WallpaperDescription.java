// The SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its fields, absent from
// the SDK 35 android-all the tests run on: without it WallpaperManager can't be loaded in a test.
// Nothing makes one here (the shadow's fields stay null).
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
