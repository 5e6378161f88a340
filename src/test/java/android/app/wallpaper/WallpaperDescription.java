// Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the SDK 35 jar lacks;
// an empty one lets the shadow load.
package android.app.wallpaper;

/**
 * Sits in the test source set, so it exists only on the test classpath.
 */
public final class WallpaperDescription {
}
