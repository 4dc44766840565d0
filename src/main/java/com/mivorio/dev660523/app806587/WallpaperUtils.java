/*
 * Asks the package manager which wallpaper routes exist: a "set as" chooser for images, or the
 * system picker opened by ACTION_SET_WALLPAPER. Both checks go through
 * MivorioApplication.getInstance, so the application must already be created.
 */
package com.mivorio.dev660523.app806587;

import android.app.Activity;
import android.content.Intent;

/**
 * The ways this device offers to set a wallpaper.
 */
public final class WallpaperUtils {
    private WallpaperUtils() {
    }

    /** Whether some app takes a photo through the "set as" (ATTACH_DATA) chooser. */
    public static boolean usesChooser() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // True when at least one activity accepts ATTACH_DATA for some image type.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(attach, 0).isEmpty();
    }

    /** Whether the device has a wallpaper picker of its own. */
    public static boolean hasAlternative() {
        return MivorioApplication.getInstance().getPackageManager().resolveActivity(pickerIntent(), 0) != null;
    }

    /** Opens the device's wallpaper picker. */
    public static void showAlternative(Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
