/*
 * Robolectric tests of setting a photo as wallpaper, from the index's long-press menu and from the
 * viewer's options menu. Each test sets up the shadowed permissions, package manager, content
 * resolver and WallpaperManager, then triggers the action. It checks the copy written to the
 * public Pictures album, the media row, and the started set-as chooser. It also checks the
 * fallbacks to the system picker and to setting the wallpaper directly. Positions count from 0
 * while asset names count from 1, so position 1 copies photo_2.jpg.
 */
package com.mivorio.dev660523.app806587;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Wallpaper copies are written here, and the tests compare their bytes with the packaged
     * assets.
     */
    private final File album = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cupcake Wallpapers KZL");

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void emptyAlbum() {
        File[] copies = album.listFiles();
        for (int i = 0; copies != null && i < copies.length; i++) {
            copies[i].delete();
        }
    }

    private Gallery154143 index() {
        return Robolectric.setupActivity(Gallery154143.class);
    }

    private Gallery154143_Content viewerAt(int position) {
        Intent intent = new Intent(app, Gallery154143_Content.class).putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery154143_Content.class, intent).setup().get();
    }

    /**
     * Group 1 of the long-press menu holds the wallpaper item, which the last test expects to
     * vanish on devices without wallpaper support.
     */
    private static void longPressWallpaper(Gallery154143 index, int position) {
        index.onContextItemSelected(GalleryIndexTest.itemOfGroup(GalleryIndexTest.longPress(index, position), 1));
    }

    private byte[] asset(int photo) throws Exception {
        return FileAssetProviderTest.read(app.getAssets().open(GalleryIndexTest.FOLDER + "photo_" + photo + ".jpg"));
    }

    /** The ATTACH_DATA intent inside the "set as" chooser that was started. */
    private static Intent setAsTarget(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        return attach;
    }

    @Test
    public void indexLongPressCopiesThePhotoAndOffersSetAs() throws Exception {
        // With the permission granted up front, no request or rationale interrupts the copy.
        shadowOf(app).grantPermissions(WRITE);
        Gallery154143 index = index();

        longPressWallpaper(index, 1);

        File copy = new File(album, "wallpaper.jpg");
        assertArrayEquals(asset(2), Files.readAllBytes(copy.toPath()));
        // The first insert into the resolver records the copy's absolute path as its DATA column.
        assertEquals(copy.getAbsolutePath(),
                shadowOf(resolver).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent attach = setAsTarget(shadowOf(index).getNextStartedActivity());
        assertEquals("image/*", attach.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(), attach.getData().getAuthority());
        // Only the two grant bits are compared; any other flags the intent carries are masked off.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        // With wallpaper.jpg taken, the next copy is expected as wallpaper1.jpg, holding
        // photo_3.jpg for position 2.
        longPressWallpaper(index, 2);
        assertArrayEquals("a second copy does not overwrite the first",
                asset(3), Files.readAllBytes(new File(album, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void viewerOptionSetsTheCurrentPhotoAndReusesItsMediaStoreRow() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // A cursor with one _ID row of 42, returned for queries on the external images URI, makes
        // the copy appear already known to the media store.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        row.setResults(new Object[][] {{42}});
        shadowOf(resolver).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Gallery154143_Content viewer = viewerAt(3);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        assertArrayEquals(asset(4), Files.readAllBytes(new File(album, "wallpaper.jpg").toPath()));
        // The set-as data is the images URI with the found id 42 appended, and no new row is
        // inserted.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"),
                setAsTarget(shadowOf(viewer).getNextStartedActivity()).getData());
        assertTrue(shadowOf(resolver).getInsertStatements().isEmpty());
    }

    @Test
    public void rationaleDialogAsksOnlyOnOk() {
        // When a rationale is due, the action first opens an explaining dialog instead of
        // requesting the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery154143_Content viewer = viewerAt(0);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks are handled through a message on the main looper, so the looper is
        // idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling must leave no permission request behind.
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        Gallery154143 index = index();
        longPressWallpaper(index, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK leads to the request, which is expected with request code 2 from the index screen as
        // well.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void permissionResultGoesOnWithTheSamePhotoOnlyWhenGranted() throws Exception {
        Gallery154143 index = index();
        longPressWallpaper(index, 2);
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Drains the activity started so far, so the later null check sees only starts caused by
        // the results.
        shadowOf(index).getNextStartedActivity();

        // An empty result array, as from a cancelled request, and a denial must both start
        // nothing.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[0]);
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());

        // Granting resumes with the photo of the original long press, position 2, so the copy
        // holds photo_3.jpg.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(setAsTarget(shadowOf(index).getNextStartedActivity()));
        assertArrayEquals(asset(3), Files.readAllBytes(new File(album, "wallpaper.jpg").toPath()));
    }

    @Test
    public void withoutSetAsAppsTheDevicesPickerIsOpened() {
        shadowOf(app).grantPermissions(WRITE);
        // With activity checking on, starting an intent that no registered activity resolves
        // fails, so only the picker added below can start.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery154143 index = index();

        longPressWallpaper(index, 0);

        // The test expects the app to open the system picker instead and to leave the wallpaper
        // bitmap unset.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void withoutAnyWayTheWallpaperIsSetDirectlyAndToastedOnce() {
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        Gallery154143_Content viewer = viewerAt(1);

        // A wallpaper change this screen did not cause must not show a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no toast for a change another app made", 0, ShadowToast.shownToastCount());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // With no activity to start, the bitmap is expected to be set through WallpaperManager
        // directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts after one set must give a single toast, only for the change the
        // screen made.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceWithoutWallpaperOffersNoWallpaperItems() {
        // Reporting no wallpaper support must remove the wallpaper items from both menus while
        // keeping the others.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Gallery154143_Content viewer = viewerAt(0);

        Menu options = shadowOf(viewer).getOptionsMenu();
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.captions));
        com.android.internal.view.menu.ContextMenuBuilder longPress =
                new com.android.internal.view.menu.ContextMenuBuilder(viewer);
        // Calling onCreateContextMenu with the pager fills the builder as a long press on it
        // would; group 3 holds the share item.
        viewer.onCreateContextMenu(longPress, viewer.findViewById(R.id.pager), null);
        assertNull(GalleryIndexTest.itemOfGroup(longPress, 1));
        assertNotNull(GalleryIndexTest.itemOfGroup(longPress, 3));
    }
}
