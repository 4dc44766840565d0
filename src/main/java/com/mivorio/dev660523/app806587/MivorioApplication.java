/*
 * Stores the running Application in a static field from onCreate on. Before that, getInstance
 * returns null, so DeviceCapabilities and WallpaperUtils must only be called after the application
 * is created.
 */
package com.mivorio.dev660523.app806587;

import android.app.Application;

/**
 * The app's Application; getInstance() hands it to code that has no Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
