/*
 * Answers whether wallpaper can be set on this device and builds the chooser that shares the app;
 * both read only the platform and the app's own strings.
 */
package com.mivorio.dev660523.app806587;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /** True where the device has no wallpaper, or does not let this user set one. */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // From API 24 the per-user restriction is checked as well as support; on API 23 only
        // support is checked, and below 23 the method always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported();
    }

    /** A chooser that shares the app: its name and the link to its package. */
    public static Intent createShareIntent(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The text is the app name followed by a store link ending in the package name, which the
        // dashboard test checks for.
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(share, activity.getString(R.string.share_using));
    }
}
