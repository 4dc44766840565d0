/*
 * Records each index passed to setCurrentItem in pendingItem before the pager moves. The field
 * stays set until other code clears it, and null means no request is outstanding.
 */
package com.mivorio.dev660523.app806587;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager. It keeps the page last asked for until the viewer is told that the
 * page is selected.
 */
public class PhotoViewPager extends ViewPager {
    /** The page asked for by setCurrentItem; the viewer clears it when a page is selected. */
    Integer pendingItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Set before super, so the value is already in place if the pager reports the page change
        // during the call.
        pendingItem = item;
        super.setCurrentItem(item, smoothScroll);
    }
}
