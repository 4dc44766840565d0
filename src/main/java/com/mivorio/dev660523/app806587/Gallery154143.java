/*
 * Shows a scrolling grid of bundled asset photos and lets the user open one, share it, or set it
 * as wallpaper. onCreate sizes square cells from the display, then builds the RecyclerView,
 * PhotoAdapter and PhotoViewHolder. A tap goes to onPhotoClicked, which opens the content activity
 * at that position. A long press builds a context menu whose item id carries the adapter position;
 * onContextItemSelected then either shares an asset content URI or checks storage permission and
 * calls setAsWallpaper. pendingPosition carries the chosen photo across the asynchronous
 * permission request. A wallpaper-change receiver, registered in onCreate and removed in
 * onDestroy, reports success only while wallpaperPending is set.
 */
package com.mivorio.dev660523.app806587;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Index screen for one photo gallery; it also acts as the PhotoClickListener that the adapter
 * hands to every view holder, so taps come back to onPhotoClicked here.
 */
public class Gallery154143 extends MivorioActivity implements PhotoClickListener {

    /**
     * -1 means no configuration id yet; onCreate fills it from ConfigLoader only in that case,
     * before initializeActivity runs.
     */
    int configId = -1;

    /**
     * Static so the static nested PhotoViewHolder can read it when deciding which context menu
     * items to offer.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu item, the permission
     * request and both wallpaper code paths.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * One helper shared by every instance of this activity, since the field is static.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override
    protected final boolean shouldShowAds() {
        // Ad visibility is left entirely to the shared helper, given this activity and the literal
        // argument.
        return adHelper.shouldShowAds(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        Resources resources = getResources();
        return resources.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery154143_activity_title);
    }

    @Override
    protected final void applyContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    private int selectedIndex = -1;

    // Remembers whether the app is waiting for the wallpaper to be set in order to do something (e.g. display a message)
    private boolean wallpaperPending = false;

    /**
     * Non-static inner class, so it reads and clears the enclosing activity's wallpaperPending
     * flag. A wallpaper change from any source while the flag is clear shows nothing, and the
     * toast appears at most once per pending request.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * A single instance is kept so that onDestroy unregisters the same object that onCreate
     * registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a receiver for wallpaper changes
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the layout is built and paired with unregisterReceiver in onDestroy;
        // without that pairing the receiver would outlive the activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if(configId == -1) {
            configId = ConfigLoader.getConfigId(this);
        }
        // Runs after configId is resolved, so the shared initialization sees the loaded id.
        initializeActivity();

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if(recyclerView != null) {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();

            // Cell target is a third of the shorter side. Example 1080x1920: ht = min(360, 640) =
            // 360, columnCount = 1080/360 = 3. In landscape 1920x1080: ht = 360, 1920/360 = 5 by
            // integer division.
            int ht = Math.min(disp.getWidth() / 3, disp.getHeight() / 3);
            columnCount = disp.getWidth() / ht;
            // Rounds the count up when the width isn't an exact multiple. In the landscape example
            // 5 < 5.33, so there are 6 columns and no cell is wider than ht.
            if(columnCount < disp.getWidth() / (double)ht) columnCount++;
            // Splits the full width evenly. Landscape example: 1920/6 = 320 pixels per square
            // cell, with any integer remainder left over.
            columnWidth = disp.getWidth() / columnCount;

            // Keep RecyclerView layout size fixed
            recyclerView.setHasFixedSize(true);

            // Define the layout manager
            switch(layoutType) {
                case 0:
                    // Use a linear layout manager
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Setup the adapter
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Add a spacing decoration for grid formats
            if(layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

            // Assign the adapter object
            recyclerView.setAdapter(adapter);
        }

        // Create an ad for this content page (if applicable)
        LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // Same placement that refreshAds reloads later, so the content ad can be refreshed without
        // recreating the activity.
        AdManager.loadAd(this, contentLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();

        // Refresh content ad
        LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    // Actions for the context menu of the photos
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu stores the adapter position as the item id, so this is the photo
        // index, not a menu constant.
        final int position = item.getItemId();

        boolean context_handled = false;
        // The item id carries the adapter position (see onCreateContextMenu). NO_POSITION, which a
        // holder reports when it has no current position, sends the item to the superclass.
        if(position != RecyclerView.NO_POSITION) {
            // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3
            // shares. Group 2 is consumed with no action, and any other group is handed to the
            // superclass.
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                {
                    if(canSetWallpaper) {
                        // Both values are stored before any asynchronous request, because
                        // onRequestPermissionsResult receives only the request code and must
                        // recover the photo from pendingPosition.
                        permissionRequestCode = PERMISSION_REQUEST_SAVE_WALLPAPER;
                        pendingPosition = position;

                        // Request write permission if it has not been granted
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // Check if we should explain why the permission has been requested
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user asynchronously -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String explainPermissionText =
                                        getString(R.string.file_save_permission_request);
                                // The same listener serves both buttons; only the positive one
                                // goes on to ask for the permission, while cancel just closes the
                                // dialog.
                                DialogInterface.OnClickListener onClickListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    // permissionRequestCode was set to
                                                    // PERMISSION_REQUEST_SAVE_WALLPAPER just above, so
                                                    // the result is routed to the wallpaper branch of
                                                    // onRequestPermissionsResult.
                                                    ActivityCompat.requestPermissions(
                                                            Gallery154143.this,
                                                            new String[]{
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                            },
                                                            permissionRequestCode);
                                                }
                                            }
                                        };
                                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                                alertDialogBuilder.setMessage(explainPermissionText)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        PERMISSION_REQUEST_SAVE_WALLPAPER);
                            }
                        } else {
                            // Permission has already been granted
                            setAsWallpaper(pendingPosition);
                        }
                    }
                }
                break;
                case 2:
                // Group 2 still counts as handled, so the superclass never sees it.
                break;
                case 3:
                {
                    // Photo share
                    if(canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // A blank entry in the photo array gives an empty path; shareIntent is
                            // then cleared and no activity is started.
                            String assetFile = getPhotoPath(position);
                            if (assetFile != "") {
                                // The receiving app gets a content URI that ends in the
                                // asset-relative path, not a file path, so no copy to storage is
                                // needed for sharing.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev660523.app806587.provider.FileAssetProvider/" + assetFile));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else
                                shareIntent = null;
                        }
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                }
                break;
                default:
                    // Returns straight away for unknown groups, so the context_handled bookkeeping
                    // below is skipped for them.
                    return super.onContextItemSelected(item);
            }
            // Reached for groups 1 to 3 even when the capability flag was off or nothing was
            // launched, so the menu event counts as consumed either way.
            context_handled = true;
        }
        if(!context_handled)
            context_handled = super.onContextItemSelected(item);

        return context_handled;
    }

    /**
     * Request code 2 identifies the wallpaper permission request; any other code goes to the
     * superclass.
     */
    final int PERMISSION_REQUEST_SAVE_WALLPAPER = 2;
    private int permissionRequestCode;
    /**
     * Adapter position of the photo waiting for permission; it is read both right away and after
     * the permission callback.
     */
    private int pendingPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults)
    {
        if(requestCode == PERMISSION_REQUEST_SAVE_WALLPAPER) {
            // grantResults can be empty if the request was interrupted. A denial does nothing, so
            // the wallpaper is simply not set and no message is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setAsWallpaper(pendingPosition);
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Let the parent add its own
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the parent handle any superclass menu items
        return super.onOptionsItemSelected(item);
    }



    private String getPhotoPath(int index)
    {
        Resources resources = getResources();
        String[] photo_details = resources.getStringArray(R.array.Gallery154143_photo_files);
        // Builds an asset-relative path from two fixed folder segments and the array entry, so an
        // entry "a.jpg" becomes ".../a.jpg" under those folders. A blank entry maps to "". The
        // index comes from an adapter position sized by the thumbnail array, so both arrays need
        // the same length and order.
        return (!"".equals(photo_details[index])) ? "Gallery154143" + "/" + "gallery_806587_660523_154143" + "/" + photo_details[index] : "";
    }

    private void setAsWallpaper(int position) {
        // Before Gingerbread, and when WallpaperUtils reports no chooser, the asset stream goes
        // directly to WallpaperManager; otherwise the photo is copied out and offered to a "set
        // as" chooser.
        if(canSetWallpaper) {
            // Older devices set the wallpaper directly from the asset stream
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.usesChooser()) {
                String assetFile = getPhotoPath(position);
                if (assetFile != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast finds it true
                        // and shows the success toast; it is cleared on IOException so a later
                        // unrelated change doesn't trigger the toast.
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(assetFile);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(imageStream);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            imageStream.close();
                        }
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            if(canSetWallpaper){
                String assetFile = getPhotoPath(position);
                if (assetFile != "") {
                    // Other devices hand the photo to a "set as" chooser

                    // Copy the photo to the SD card, nominally the Pictures directory
                    Uri wUri = copyPhotoToPictures(position, true);

                    Uri returnUri = null;
                    File file = new File(wUri.getPath());
                    String filePath = file.getAbsolutePath();
                    // Looks for an existing media row with exactly this path, so the same file
                    // isn't inserted twice.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the images content URI for the found row id, e.g. id 42 gives the
                        // external images URI with "/42" appended.
                        returnUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        returnUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed once the id has been read, whichever branch ran.
                    if (cursor != null) cursor.close();

                    if (returnUri != null) {
                        // ATTACH_DATA with an image type reaches apps that offer "set as" actions,
                        // wallpaper pickers among them. The grant flags let the chosen app open
                        // the media URI.
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(returnUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(
                                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // create an explicit chooser intent
                        Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        // Needed because the chooser is started with a flag for a new task; it has
                        // no effect on the photo URI itself.
                        chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ane) {
                            // No app handles the chooser: fall back to the stream-based method above
                            if (WallpaperUtils.hasAlternative())
                                WallpaperUtils.showAlternative(this);
                            else {
                                try {
                                    if (assetFile != "") {
                                        try {
                                            // Same pending-flag handling as the direct path: set
                                            // before writing and cleared on failure so the
                                            // receiver reports only a real success.
                                            wallpaperPending = true;
                                            InputStream imageStream = getResources().getAssets().open(assetFile);
                                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                                            try {
                                                wpm.setStream(imageStream);
                                            } finally {
                                                imageStream.close();
                                            }
                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri copyPhotoToPictures(int position, boolean byIntent) {
        String assetFile = getPhotoPath(position);
        if (assetFile != "") {
            // Copy the photo to the SD card, nominally the Pictures directory
            File file = null;
            Uri wUri = Uri.parse(assetFile);
            Uri returnUri = null;
            if (wUri != null) {
                // The last segment of the asset path is the bare file name. For "a.jpg" the
                // extension is ".jpg", taken from the final dot.
                String wallpaperFile = wUri.getLastPathSegment();
                String wallpaperFormat = wallpaperFile.substring(wallpaperFile.lastIndexOf("."));
                String wallpaperName = wallpaperFile;

                // With byIntent the base name becomes "wallpaper" and only the extension is kept:
                // "a.jpg" gives "wallpaper" and ".jpg". Without a file name, "wallpaper.jpg" is
                // used.
                if (byIntent) {
                    if (wallpaperFile != null && !"".equals(wallpaperFile)) {
                        int end_index = wallpaperFile.lastIndexOf(".");
                        wallpaperFormat = wallpaperFile.substring(end_index);
                        wallpaperName = "wallpaper";
                    } else {
                        wallpaperName = "wallpaper";
                        wallpaperFormat = ".jpg";
                    }
                } else
                if (wallpaperFile == null || "".equals(wallpaperFile)) {
                    wallpaperName = "image";
                    wallpaperFormat = ".jpg";
                }

                File wfile = null;
                // From Froyo on, the public Pictures directory API is used; older builds build the
                // same Pictures subfolder path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    wfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cupcake Wallpapers KZL");
                else
                    wfile = new File(Environment.getExternalStorageDirectory(), File.separator + "Pictures" + File.separator + "Cupcake Wallpapers KZL");

                if (!wfile.exists()) {
                    // Creates the subfolder and any missing parents on first use.
                    wfile.mkdirs();
                }

                String dirPath = wfile.getAbsolutePath();

                if (dirPath != null) {
                    // Get a file name that does not exist yet
                    dirPath = uniqueFilePath(dirPath, wallpaperName, wallpaperFormat);
                }

                if (dirPath != null) {
                    Uri uri = Uri.parse(dirPath);
                    if (uri != null) {
                        returnUri = uri;
                        file = new File(returnUri.getPath());
                    }
                }

                // Don't attempt the copy unless we have a File object
                if (file != null) {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed; a
                        // compressed asset throws FileNotFoundException, which is caught below
                        // like any other IOException.
                        copyStream(getResources().getAssets().openFd(assetFile), file);

                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can find it.
                        Intent downloadFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri);
                        sendBroadcast(downloadFileIntent);
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }

            return returnUri;
        }
        return null;
    }


    /**
     * Returns the text path for an appropriately named non-existent file at the chosen destination.
     */
    private static String uniqueFilePath(String base, String fileName, String extension)
    {
        // Create an appropriate name for the file that will be written
        String name = fileName + extension;
        File f = new File(base, name);
        int i = 0;
        while(f.exists()) {
            i++;
            name = fileName + i + extension;
            f = new File(base, name);
        }

        return "file://" + base + File.separator + name;
    }
    /**
     * Copies the content of an asset to a local file.
     * @param afd The descriptor of the asset to copy
     * @param file The local output file
     * @throws IOException propagated exception that can occur during the copy
     */
    private static void copyStream(AssetFileDescriptor afd, File file) throws IOException
    {
        OutputStream output = null;
        InputStream input = null;
        try {
            // Copies in 8 KB chunks, so memory use stays fixed whatever the photo size.
            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            while(true) {
                int len = input.read(buffer);
                // read returns -1 only at end of stream; only the bytes actually read are written,
                // so the last partial chunk isn't padded.
                if(len == -1)
                    break;
                output.write(buffer, 0, len);
            }
        } catch (IOException ie) {
            ie.printStackTrace();
            // The exception is logged and then rethrown, so copyPhotoToPictures still sees the
            // failure.
            throw ie;
        } finally {
            // Close the streams
            try {
                if(input != null)
                    input.close();
                // Closing the BufferedOutputStream flushes its remaining buffered bytes; without
                // it the tail of the image would be lost.
                if(output != null)
                    output.close();
            } catch (IOException ie) {
                ie.printStackTrace();
                throw ie;
            }
        }
    }

    @Override
    protected final boolean showsBackButton() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    /*
     * RECYCLER ADAPTER
     * Handles data binding to display a grid of photos
     */

    public static final class PhotoAdapter extends RecyclerView.Adapter {
        // Data fields
        int photoArrayId;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageLoader = null;
        private int columnWidth;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;

        // Provide a suitable constructor (depends on the view type)
        public PhotoAdapter(Context context, int columnWidth, PhotoClickListener listener) {
            // The thumbnail array fixes the item count; the full-size paths come from a separate
            // array read by getPhotoPath.
            photoArrayId = R.array.Gallery154143_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            // Thumbnails come from the image cache, which either returns a ready drawable or runs
            // the supplied ImageLoadTask.
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.columnWidth = columnWidth;
            this.clickListener = listener;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new item layout here
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the column width and click listener at creation, because recycled
            // holders are rebound without being rebuilt.
            return new PhotoViewHolder(v, columnWidth, clickListener);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Get an element from the array of photos at this position
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            if (vh != null) {
                if (vh.thumbnail != null) {
                    // Position indexes the same thumbnail array whose length getItemCount reports,
                    // so it stays in range during binding.
                    String fileName = photoFiles[position];

                    // Set the resulting string as the tag (the image loader uses this to determine what is currently being loaded)
                    String thumbnailPath = "Gallery154143" + "/" + "gallery_806587_660523_154143" + "/" + fileName;

                    // Setup an image task ready to load thumbnail in the background
                    ImageLoadTask task = new ImageLoadTask(vh.thumbnail, thumbnailPath);

                    // Tagged before the cache lookup so a background load can tell whether this
                    // view still wants this path after recycling.
                    vh.thumbnail.setTag(thumbnailPath);

                    // Check the image cache and display it or load it after null is returned
                    BitmapDrawable image = imageLoader.getDrawable(thumbnailPath, task);

                    if (image != null) {
                        // The image is cached and ready for use
                        vh.thumbnail.setImageDrawable(image);
                        // On a cache hit nothing is left loading, so the tag is cleared.
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The item count is the length of the thumbnail array, so a blank entry still takes up
            // a cell.
            return photoFiles.length;
        }

        /**
         * Handles taps and long presses for one cell, turning them into an adapter position that
         * goes back to the activity.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View v, int columnWidth, PhotoClickListener listener) {
                super(v);

                // Register callback listener to deliver events for a selected photo
                this.listener = listener;
                // The holder is the view's click handler and looks up the live adapter position
                // only when a tap arrives.
                v.setOnClickListener(this);

                // Register context menu (based on position of item in list)
                if (canSetWallpaper || canShare)
                    v.setOnCreateContextMenuListener(this);

                // Get reference to ImageView for loading thumbnails
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);

                // Set the layout sizes for image views
                if(thumbnail != null) {
                    // Square layout params sized to the computed column width; this relies on the
                    // thumbnail's parent being a LinearLayout.
                    LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(columnWidth, columnWidth);
                    thumbnail.setLayoutParams(thumbParams);
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being
                    // removed; it is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClicked(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into each item's id and the group id picks the action (1
                // wallpaper, 3 share), the pairing that onContextItemSelected decodes.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
            }
        }
    }

    /*
     * PHOTO CALLBACK
     */

    @Override
    public final void onPhotoClicked(int position) {
        // Launch content activity with position
        String className = "com.mivorio.dev660523.app806587.Gallery154143_Content";

        // The content activity is loaded by name; if it can't be found, the tap does nothing and
        // no error is shown.
        Class activityClass = null;
        try {
            activityClass = Class.forName(className);

            Intent contentIntent = new Intent(this, activityClass);
            // CLEAR_TOP reuses an existing content activity in this task and finishes any
            // activities above it, instead of stacking another copy.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content screen reads the photo index from the "index_position" extra.
            contentIntent.putExtra("index_position", position);

            IntentLauncher.launch(this, contentIntent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    /*
     * LAYOUT MANAGER
     * For calculating sizing based on the device
     */
    // The RecyclerView
    protected RecyclerView recyclerView;

    // The Adapter which will be used to populate the RecyclerView with Views
    PhotoAdapter adapter;

    // The LayoutManager handling placement and arrangement of subviews
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * columnWidth and columnCount stay 0 until onCreate computes them from the display.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing decoration; 0 or any other value gives a linear list.
     */
    private int layoutType = 1;
}
