/*
 * Checks the asset provider from the outside: each URI is the provider's base followed by an asset
 * path, and every call goes through the application's ContentResolver. One test compares the query
 * columns, MIME type and opened bytes with the asset read directly. The other checks that a
 * missing asset gives a row without a size column and a FileNotFoundException carrying the app's
 * message.
 */
package com.mivorio.dev660523.app806587;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider as another app uses it: through a ContentResolver and the authority in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The tests append an asset path after the trailing slash to form each URI.
     */
    private static final String BASE = "content://com.mivorio.dev660523.app806587.provider.FileAssetProvider/";
    private static final String PHOTO = GalleryIndexTest.FOLDER + "photo_1.jpg";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Copies the stream in 4 KB chunks until read returns -1, then closes it, so a stream passed
     * in is always fully consumed.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void servesTheAssetsDetailsAndBytes() throws Exception {
        Uri uri = Uri.parse(BASE + PHOTO);
        byte[] asset = read(app.getAssets().open(PHOTO));

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the byte count of the asset as read directly above.
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The DATA column holds just the file name, not a folder path.
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
            assertArrayEquals(asset, read(fd.createInputStream()));
        }
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(asset, read(fd.createInputStream()));
        }
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() {
        Uri uri = Uri.parse(BASE + GalleryIndexTest.FOLDER + "missing.jpg");

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            // A missing asset's row leaves the SIZE column out entirely, so getColumnIndex returns
            // -1 instead of a null value.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // The string resource formatted with the URI is the message both open calls must throw.
        String expected = app.getString(R.string.unable_to_open_file, uri);
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            assertEquals(expected, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            assertEquals(expected, e.getMessage());
        }
    }
}
