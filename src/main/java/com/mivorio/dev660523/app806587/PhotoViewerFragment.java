/*
 * Builds one viewer page from its arguments: the title, the caption shown or hidden according to
 * the stored flag, and the photo taken from the cache or loaded in the background. Every caption
 * change is written back into the arguments, so a page whose view is made later starts with the
 * current setting.
 */
package com.mivorio.dev660523.app806587;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption, which can be hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept in a field rather than the Bundle, so it is lost when the platform recreates the
        // fragment, and onCreateView then falls back to the app-wide cache.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = (TextView) page.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        captionView.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager after recreation was made without the viewer's cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(inflater.getContext());
        }
        String path = args.getString(PATH);
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // A long press on the photo opens the viewer's context menu.
        registerForContextMenu(photo);
        // The tag marks the photo as waiting for this path; ImageLoadTask shows its result only
        // while the tag still matches.
        photo.setTag(path);
        BitmapDrawable image = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
        if (image != null) {
            photo.setImageDrawable(image);
            // A cache hit is shown at once and the tag cleared, so no task from an earlier bind
            // can replace it.
            photo.setTag(null);
        }
        return page;
    }

    /** Shows or hides the caption, fading it when animate is true; a page not yet shown keeps it. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // A null captionView means the page's view is not made yet, and the flag stored above will
        // apply when it is. A caption already in the wanted state is left alone, so no fade plays.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }
}
