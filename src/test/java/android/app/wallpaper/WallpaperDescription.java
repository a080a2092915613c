package android.app.wallpaper;

/**
 * Test harness only: Robolectric 4.18.1's ShadowWallpaperManager names this class of a later SDK
 * than the SDK 35 the tests run on, and WallpaperManager cannot load without it.
 */
public final class WallpaperDescription {
}
