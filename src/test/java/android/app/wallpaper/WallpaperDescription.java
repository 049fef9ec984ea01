package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager declares methods that take this SDK 36 class, which
 * android-all for SDK 35 lacks; without it the shadow cannot load (robolectric issue 11520). Never
 * instantiated on SDK 35.
 */
public final class WallpaperDescription {
}
