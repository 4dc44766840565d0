/*
 * Finds where a screen stands in the list of screen class names the activity reports, and handles
 * the menu items that every screen shares. Both read getActivityClasses and treat each entry as a
 * class name relative to the app's package.
 */
package com.mivorio.dev660523.app806587;

import android.content.Intent;
import android.view.MenuItem;

/**
 * The screens' configuration: where each stands in activity_000_classes, and the shared options
 * menu items.
 */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    /** The screen's index in activity_000_classes, or -1 when it is not listed. */
    public static int getConfigId(MivorioActivity activity) {
        String[] classes = activity.getActivityClasses();
        String name = activity.getClass().getName();
        for (int i = 0; i < classes.length; i++) {
            // An entry matches when package name, a dot and the entry equal the class's binary
            // name, so a nested class is listed with its '$', as in
            // "DashboardActivityTest$Screen".
            if (name.equals(activity.getPackageName() + "." + classes[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handles home-up (back to the screen below) and the dashboard menu's items; false for the
     * others.
     */
    public static boolean handleOptionsItem(MivorioActivity activity, MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            activity.finish();
            return true;
        }
        if (id == R.id.gallery) {
            // Entry 0 is the screen this item returns to, and CLEAR_TOP finishes any screens
            // stacked above an existing instance of it.
            Intent intent = new Intent().setClassName(activity,
                    activity.getPackageName() + "." + activity.getActivityClasses()[0]);
            IntentLauncher.launch(activity, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return true;
        }
        return false;
    }
}
