/*
 * Exercises the gallery index screen: one grid cell per thumbnail entry, thumbnails arriving
 * through ImageCache, column count and width following the screen size, taps opening the content
 * screen, and long-press share. Waits use Idle.until on a condition, and the main looper is idled
 * where a posted callback must run.
 */
package com.mivorio.dev660523.app806587;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * The asset folder holding the gallery's thumbnails and photos; each path is FOLDER plus a
     * file name.
     */
    static final String FOLDER = "Gallery154143/gallery_806587_660523_154143/";

    /** The long-press menu of an index cell, as the cell builds it. */
    static ContextMenuBuilder longPress(Gallery154143 index, int position) {
        // Builds the menu as a long press would, by asking the grid's child at that index to fill
        // a fresh ContextMenuBuilder.
        RecyclerView grid = index.findViewById(R.id.recycler);
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        grid.getChildAt(position).createContextMenu(menu);
        return menu;
    }

    static MenuItem itemOfGroup(ContextMenuBuilder menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    @Test
    public void launcherShowsOneThumbnailPerIndexEntryFromTheCache() throws Exception {
        Gallery154143 index = Robolectric.setupActivity(Gallery154143.class);
        RecyclerView grid = index.findViewById(R.id.recycler);

        String[] thumbnails = index.getResources().getStringArray(R.array.Gallery154143_photo_index_files);
        assertEquals(thumbnails.length, grid.getChildCount());
        assertEquals(index.getString(R.string.Gallery154143_activity_title), index.getTitle());
        assertEquals(1, grid.getItemDecorationCount());

        ImageView first = grid.getChildAt(0).findViewById(R.id.thumbnail);
        Idle.until(() -> first.getDrawable() != null);
        // assertSame, not equals, because the view must show the very drawable object the cache
        // holds for the first thumbnail's path.
        assertSame(ImageCache.getInstance(index).getDrawable(FOLDER + thumbnails[0], null), first.getDrawable());
    }

    private static void assertGrid(int columns, int columnWidth) {
        Gallery154143 index = Robolectric.setupActivity(Gallery154143.class);
        RecyclerView grid = index.findViewById(R.id.recycler);
        assertEquals(columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(columnWidth, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "w1000dp-h1600dp-mdpi")
    public void columnCountIsRoundedUpSoNoColumnIsWiderThanAThirdOfTheShortSide() {
        // At 1000 by 1600 a third of the short side is about 333, and 1000/333 is just over 3, so
        // the count rounds up to 4 columns of 1000/4 = 250px.
        assertGrid(4, 250);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void columnCountStaysWhenTheWidthDividesExactly() {
        // At 1080 by 1920 a third of the short side is exactly 360, and 1080/360 = 3, so 3 columns
        // of 360px.
        assertGrid(3, 360);
    }

    @Test
    public void aViewRecycledBeforeItsLoadEndsKeepsTheNewPathsImage() throws Exception {
        Gallery154143.PhotoAdapter adapter =
                new Gallery154143.PhotoAdapter(RuntimeEnvironment.getApplication(), 100, null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
        ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());

        adapter.onBindViewHolder(holder, 1);
        // The bind only starts a task, so the view is still empty right after it.
        assertNull("loads run in the background", thumbnail.getDrawable());
        Idle.until(() -> thumbnail.getDrawable() != null);
        BitmapDrawable second = cache.getDrawable(FOLDER + "thumb_2.jpg", null);
        assertSame(second, thumbnail.getDrawable());

        // Rebinding to 0 retags the view and starts a load of thumb_1.jpg. Rebinding to 1 at once
        // finds thumb_2.jpg cached, shows it and clears the tag.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertSame("a second bind comes from the cache", second, thumbnail.getDrawable());
        // Waits until the old load has put thumb_1.jpg into the cache, then idles the looper so
        // its onPostExecute runs. The tag no longer matches, so the view keeps thumb_2.
        Idle.until(() -> cache.getDrawable(FOLDER + "thumb_1.jpg", null) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("the finished load of the old path is not shown", second, thumbnail.getDrawable());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        Gallery154143 index = Robolectric.setupActivity(Gallery154143.class);
        RecyclerView grid = index.findViewById(R.id.recycler);

        grid.getChildAt(1).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery154143_Content.class.getName(), started.getComponent().getClassName());
        // The tapped child's position travels as the index_position extra; -1 is only the default
        // when the extra is missing.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressShareSendsTheAssetProvidersUri() {
        Gallery154143 index = Robolectric.setupActivity(Gallery154143.class);

        // Long-presses the third cell and picks its group-3 item, the share action.
        assertTrue(index.onContextItemSelected(itemOfGroup(longPress(index, 2), 3)));

        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the asset provider's URI for photo_3.jpg, the full photo behind the third
        // cell rather than its thumbnail.
        assertEquals(Uri.parse("content://com.mivorio.dev660523.app806587.provider.FileAssetProvider/"
                + FOLDER + "photo_3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
