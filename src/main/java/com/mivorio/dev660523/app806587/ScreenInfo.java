/*
 * Answers layout questions about the app's window and the physical display from any Context.
 */
package com.mivorio.dev660523.app806587;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Window and screen facts for layout code.
 */
public final class ScreenInfo {
    private ScreenInfo() {
    }

    /** Whether the activity behind the context runs in a multi-window (split screen or free form). */
    public static boolean isInMultiWindowMode(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity or a plain
        // context remains, because only an Activity can report multi-window.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Multi-window needs API 24, so the result is false below it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof Activity
                && ((Activity) context).isInMultiWindowMode();
    }

    /** The width of the whole screen in pixels, whatever the size of the app's window. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }
}
