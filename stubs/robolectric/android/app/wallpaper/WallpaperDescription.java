/*
 * STAND-IN, on the test class path only, for the SDK 36 class android.app.wallpaper.WallpaperDescription.
 * Robolectric 4.18.1's WallpaperManager shadow names it, and SDK 35's android-all lacks it, so
 * WallpaperManager.getInstance fails under Robolectric without this empty class.
 */
package android.app.wallpaper;

/**
 * Has no members, unlike the platform class of this name.
 */
public class WallpaperDescription {
}
