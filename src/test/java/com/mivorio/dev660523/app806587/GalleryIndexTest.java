package com.mivorio.dev660523.app806587;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    @Test
    public void launcherShowsOneThumbnailPerIndexEntry() {
        Gallery154143 index = Robolectric.setupActivity(Gallery154143.class);
        RecyclerView grid = index.findViewById(R.id.recycler);

        int entries = index.getResources().getStringArray(R.array.Gallery154143_photo_index_files).length;
        assertEquals(entries, grid.getChildCount());
        assertEquals(index.getString(R.string.Gallery154143_activity_title), index.getTitle());
    }
}
