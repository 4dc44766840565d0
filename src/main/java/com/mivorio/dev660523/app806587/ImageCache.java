/*
 * Holds one LRU cache of decoded images for the whole process. On a miss, getDrawable starts the
 * given ImageLoadTask and returns null, and the task later stores its result back through put.
 */
package com.mivorio.dev660523.app806587;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * The app's memory cache of decoded asset images, keyed by asset path and sized to an eighth of the
 * app's memory class.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context appContext;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(Context appContext) {
        this.appContext = appContext;
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // The budget is in bytes: a memory class of 64 gives 64*1024*1024/8 = 8,388,608, and
        // sizeOf charges each entry its bitmap's byte count.
        drawables = new LruCache<String, BitmapDrawable>(am.getMemoryClass() * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context gets a fresh, empty cache instead of the one tied to the
        // old context.
        if (instance == null || instance.appContext != appContext) {
            instance = new ImageCache(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached image of the path, or null after starting the task that loads it.
     */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null && task != null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
