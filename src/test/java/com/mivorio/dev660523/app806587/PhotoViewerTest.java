/*
 * Robolectric tests of the photo viewer screen. Each test starts the screen with an optional
 * starting index and finds live pages by matching their title text. The tests check paging,
 * captions being hidden across pages and after recreation, sharing through the file provider, and
 * Up navigation. Photos load off the main thread, so a test that needs a drawable waits for it
 * with Idle.until.
 */
package com.mivorio.dev660523.app806587;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The index extra is added only for a non-null position, so null tests the screen without it.
     * setup takes the activity through create, start, resume and becoming visible.
     */
    private ActivityController<Gallery154143_Content> viewer(Integer position) {
        Intent intent = new Intent(app, Gallery154143_Content.class);
        if (position != null) {
            intent.putExtra("index_position", position);
        }
        return Robolectric.buildActivity(Gallery154143_Content.class, intent).setup();
    }

    /** The live page of the position, or null where the pager holds none. */
    private static View page(Gallery154143_Content viewer, int position) {
        PhotoViewPager pager = viewer.findViewById(R.id.pager);
        String title = viewer.getResources().getStringArray(R.array.Gallery154143_photo_titles)[position];
        // Pager children are not kept in position order. A page is therefore found by its title
        // matching that position's entry in the titles array, and a page the pager does not hold
        // gives null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView shown = pager.getChildAt(i).findViewById(R.id.title);
            if (title.contentEquals(shown.getText())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * This throws for a position whose page is not held, so callers only ask for the current page
     * or one beside it.
     */
    private static boolean captionShown(Gallery154143_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pagesShowEachPhotoWithTitleAndCaptionFromTheGivenIndex() throws Exception {
        Gallery154143_Content viewer = viewer(2).get();
        PhotoViewPager pager = viewer.findViewById(R.id.pager);

        assertEquals(2, pager.getCurrentItem());
        // pendingItem is expected to be cleared once setup has placed the pager at the given
        // index.
        assertNull(pager.pendingItem);
        assertEquals(4, pager.getAdapter().getCount());
        // The margin is 16dp converted to pixels and rounded, for example 24 at density 1.5.
        assertEquals(Math.round(16 * viewer.getResources().getDisplayMetrics().density), pager.getPageMargin());
        View page = page(viewer, 2);
        assertEquals("A blue cupcake", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // The drawable comes from a background load. Waiting for it first means the layout below
        // has a real image size to fit.
        Idle.until(() -> photo.getDrawable() != null);
        // Measuring and laying out again at the page's own size makes the image view size itself
        // to the newly loaded drawable.
        page.measure(View.MeasureSpec.makeMeasureSpec(page.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(page.getHeight(), View.MeasureSpec.EXACTLY));
        page.layout(page.getLeft(), page.getTop(), page.getRight(), page.getBottom());
        // This is a cross-multiplied ratio check, 320 * width against 240 * height. The delta of
        // 320 allows one pixel of rounding: a width off by one moves the left side by 320, and a
        // height off by one moves the right side by 240.
        assertEquals("the 240x320 photo keeps its ratio", 320 * photo.getWidth(), 240 * photo.getHeight(), 320);
        assertTrue(photo.getWidth() <= page.getWidth() && photo.getHeight() <= page.getHeight());

        // A second viewer built without the extra must open at page 0.
        assertEquals("without an index the first page shows", 0,
                ((PhotoViewPager) viewer(null).get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsOnLivePagesAndLaterOnes() {
        ActivityController<Gallery154143_Content> controller = viewer(1);
        Gallery154143_Content viewer = controller.get();

        // The current page and the held neighbours, 0 and 2, must all hide their captions, and
        // only the current page is checked for a fade animation.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertFalse(captionShown(viewer, 1));
        assertNotNull("the current page fades", page(viewer, 1).findViewById(R.id.caption).getAnimation());
        assertFalse(captionShown(viewer, 0));
        assertFalse(captionShown(viewer, 2));

        ((PhotoViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(3, false);
        assertFalse("a page made later keeps the choice", captionShown(viewer, 3));

        // Recreation goes through saved state, so the hidden choice must come back in the new
        // activity.
        viewer = controller.recreate().get();
        assertFalse("CaptionState survives recreation", captionShown(viewer, 3));

        // Clicking again must show the captions on the recreated current page 3 and its held
        // neighbour 2.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertTrue(captionShown(viewer, 3));
        assertTrue(captionShown(viewer, 2));
    }

    @Test
    public void scrollingPastTheLastPageIsIgnored() {
        Gallery154143_Content viewer = viewer(3).get();
        // Position 3 is the last of four pages, so a 0.5 offset past it has no next page. These
        // calls must neither throw nor hide the caption.
        viewer.onPageScrolled(3, 0.5f, 10);
        viewer.onPageSelected(3);
        assertTrue(captionShown(viewer, 3));
    }

    @Test
    public void shareFromOptionsAndLongPressSendsACopyThroughTheFileProvider() throws Exception {
        Gallery154143_Content viewer = viewer(0).get();

        // The menu item starts a chooser whose inner intent is the SEND checked here.
        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app can open the content URI only through this read grant.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev660523.app806587.provider", stream.getAuthority());
        // The copy gets a digits-only name ending in .jpg. Page 0 shows photo_1.jpg, because asset
        // names count from 1.
        assertTrue(stream.getLastPathSegment().matches("\\d+\\.jpg"));
        assertArrayEquals(FileAssetProviderTest.read(app.getAssets().open(GalleryIndexTest.FOLDER + "photo_1.jpg")),
                FileAssetProviderTest.read(app.getContentResolver().openInputStream(stream)));

        // This is the framework's own context-menu class, built by hand so the photo view can fill
        // it as on a long press and the test can pick the item in group 3.
        com.android.internal.view.menu.ContextMenuBuilder longPress =
                new com.android.internal.view.menu.ContextMenuBuilder(viewer);
        page(viewer, 0).findViewById(R.id.photo).createContextMenu(longPress);
        assertTrue(viewer.onContextItemSelected(GalleryIndexTest.itemOfGroup(longPress, 3)));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A file where the files folder should be makes the copy fail: nothing is shared.
        File files = viewer.getFilesDir();
        // Earlier shares left their copies in the files folder, and they must be removed before
        // the folder itself can be deleted.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        assertTrue(files.delete() && files.createNewFile());
        // The item still reports itself as handled, but no chooser may be started.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void upReturnsToTheIndexWhichShowsNoUp() {
        Gallery154143_Content viewer = viewer(0).get();
        ActionBar bar = viewer.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // android.R.id.home is the item id the Up button sends.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());

        ActionBar indexBar = Robolectric.setupActivity(Gallery154143.class).getSupportActionBar();
        assertEquals(0, indexBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
