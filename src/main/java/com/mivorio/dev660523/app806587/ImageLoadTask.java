/*
 * Runs one decode per instance, reading the asset and storing the result in the cache passed to
 * execute. The view's tag is the handshake: the binding code sets it to the path before asking the
 * cache and clears it once an image is shown.
 */
package com.mivorio.dev660523.app806587;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset image off the main thread into the cache, and shows it in the view if the view's
 * tag still names that path.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    /**
     * Weak so a pending decode does not keep the view of a recycled cell or a closed screen alive.
     */
    private final WeakReference<ImageView> viewRef;
    private final Resources resources;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.viewRef = new WeakReference<ImageView>(imageView);
        this.resources = imageView.getResources();
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... cache) {
        try {
            InputStream in = resources.getAssets().open(path);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return null;
                }
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                cache[0].put(path, drawable);
                return drawable;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // A view rebound to another path carries that path or null as its tag, so an outdated
        // result stays cached but is not shown. Clearing the tag marks the view as done.
        if (drawable != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
