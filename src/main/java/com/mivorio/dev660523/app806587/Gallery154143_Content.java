/*
 * Shows the photos bundled as assets in this gallery as a swipeable pager with one fragment per
 * entry of the photo file-name array, and lets the user share a photo, set it as wallpaper, or
 * toggle captions. The caption flag is shared state: it is saved across restarts, handed to each
 * new fragment in getItem, and pushed to live fragments through updateFragment and the adapter's
 * weak-reference map. Sharing copies the asset into internal storage and exposes it as a content
 * URI. Setting the wallpaper first secures storage-write permission, then copies the asset into
 * the public Pictures folder, registers it with the media store and opens a "set as" chooser,
 * falling back to WallpaperManager. The wallpaper-changed receiver shows a success toast only
 * while wallpaperPending is set.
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery154143_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    private ImageCache imageCache;
    /**
     * Static, so one checker serves every instance; here it is only consulted by isNoneMode.
     */
    private static final MivorioActivity.ModeChecker sharedHelper = new MivorioActivity.ModeChecker();
    private int permissionRequestCode;
    
    /**
     * These switches are final and true, so the checks made against them always take the same
     * branch.
     */
    private final boolean useIntentIndex = true;
    /**
     * Read once per instance; when false, neither the menu item nor the context entry for
     * wallpaper is offered, and setAsWallpaper returns at once.
     */
    private final boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private final boolean shareEnabled = true;
    private final boolean captionsEnabled = true;
    /**
     * Starts from captionsEnabled and is replaced in onCreate by any saved value; read again by
     * getItem whenever a page fragment is built.
     */
    private boolean captionsVisible = captionsEnabled;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set only by setAsWallpaperCompat just before it writes the wallpaper, and cleared by the
     * receiver or by a failed write.
     */
    private boolean wallpaperPending = false;
    int pendingIndex = -1;

    @Override
    protected final String getActivityType() { return "Photo"; }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery154143_activity_title);
    }

    @Override
    protected final boolean isContentActivity() { return true; }

    @Override
    protected final boolean isNoneMode() {
        return sharedHelper.isMode(this, "none");
    }

    @Override
    protected final int getThemeStyle() {
        // Swaps each unpinned detail style for its pinned counterpart; for example,
        // UnpinnedNoImage becomes PinnedNoImage, and any other style passes through unchanged.
        int base = super.getThemeStyle();
        if (base == R.style.DetailOverrides_UnpinnedWithBackgroundImage) return R.style.DetailOverrides_PinnedWithBackgroundImage;
        if (base == R.style.DetailOverrides_UnpinnedNoImage) return R.style.DetailOverrides_PinnedNoImage;
        return base;
    }

    @Override
    protected final void applyContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeActivity();

        if (savedInstanceState != null) {
            // Defaults to visible when the bundle lacks the key.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        // Must be fetched before the adapter exists, because getItem passes this cache to every
        // fragment it builds.
        imageCache = ImageCache.getInstance(this);
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        
        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px, and the cast drops any fraction.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        viewPager.setAdapter(pagerAdapter);
        // From here on, this activity receives the scroll and selection callbacks that keep
        // caption state in step on each page.
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // A missing extra or a missing key both give -1, which leaves the pager on its first
            // page; a real index jumps there without animation.
            int index = (extras != null) ? extras.getInt("index_position", -1) : -1;
            if (index != -1) viewPager.setCurrentItem(index, false);
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdManager.loadAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "CaptionState" key that onCreate and onRestoreInstanceState read back.
        if (outState != null) outState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // The flag is taken from the bundle before delegating to the superclass.
        if (state != null) captionsVisible = state.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(state);
    }

    @Override protected void onStart() { super.onStart(); }
    @Override protected void onStop() { super.onStop(); }
    @Override protected void onPause() { super.onPause(); }
    @Override protected void onResume() { super.onResume(); }
    @Override public void onBackPressed() { super.onBackPressed(); }

    /**
     * Copies the photo's asset into the app's internal files folder under a time-based name, e.g.
     * "x/p1.jpg" at 123456789 ms becomes "123456789.jpg", then builds a send intent that carries a
     * provider URI for the copy. It returns null for an invalid index or on any exception.
     */
    private Intent createShareIntent(final int photoIndex) {
        if (!shareEnabled) return null;
        
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        String photoPath = getPhotoPath(photoIndex);
        
        // getPhotoPath returns the literal "" for an invalid index or a blank entry, so this
        // identity check catches that case.
        if (photoPath == "") return null;

        // Extract extension from path (e.g. "photos/my_photo.jpg" -> ".jpg")
        String photoExt = photoPath.substring(photoPath.lastIndexOf("."));
        // Name the copy after the current time
        String photoFileName = System.currentTimeMillis() + photoExt;

        File photoFile = new File(getFilesDir(), photoFileName);
        
        InputStream photoInputStream = null;
        FileOutputStream fos = null;
        try {
            // Copy from Assets to Internal Storage
            photoInputStream = this.getAssets().open(photoPath);
            // Copies 1 KB at a time; the loop ends when read returns -1 at end of stream, or 0.
            byte[] buffer = new byte[1024];
            int bytesRead;
            fos = new FileOutputStream(photoFile); 

            while ((bytesRead = photoInputStream.read(buffer, 0, buffer.length)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
            
            // Both streams are closed before the URI is built, so the file is complete when
            // another app opens it.
            fos.close();
            photoInputStream.close();

            // Expose the copy to other apps through the FileProvider
            Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile);

            // Lets the receiving app read the content URI without holding any storage permission
            // of its own.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
            sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
            
            return sharingIntent;
        } catch (Exception e) { 
            return null; 
        } finally {
            // Closes what a failed copy left open; closing a closed stream does nothing.
            try {
                if (fos != null) fos.close();
                if (photoInputStream != null) photoInputStream.close();
            } catch (IOException e) { }
        }
    }

    /**
     * Wraps the share intent in a system chooser titled by share_using; a null share intent stays
     * null.
     */
    private Intent createShareChooser(final int photoIndex) {
        if (shareEnabled) {
            final Intent sharingIntent = createShareIntent(photoIndex);
            if (sharingIntent != null) {
                return Intent.createChooser(sharingIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager index to an asset path, e.g. index 0 with entry "p1.jpg" gives
     * "Gallery154143/gallery_806587_660523_154143/p1.jpg". An index outside the array, or a blank
     * entry, gives "".
     */
    private String getPhotoPath(int photoIndex) {
        Resources resources = getResources();
        String[] photoFileNames = resources.getStringArray(R.array.Gallery154143_photo_files);
        if (photoIndex >= 0 && photoIndex < photoFileNames.length && !"".equals(photoFileNames[photoIndex])) {
            return "Gallery154143/gallery_806587_660523_154143/" + photoFileNames[photoIndex];
        } else {
            return "";
        }
    }

    private void updateFragment(int pageIndex, boolean captionsVisible, boolean animate) {
        // Rejects pages that do not exist, such as position + 1 while the last page is being
        // scrolled.
        if (pageIndex < 0 || pageIndex >= this.pagerAdapter.getCount()) return;
        // FragmentStatePagerAdapter returns the fragment it already holds for this page, or builds
        // one through getItem; the override below also records it in fragmentRefs.
        final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, pageIndex);
        if (fragment != null) fragment.setCaptionsVisible(captionsVisible, animate);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page at position and the one to its right can both be on screen, so
        // both are given the current caption state.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageSelected(int position) {
        viewPager.pendingItem = null;
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            // The share item is added in code rather than from the menu resource, and appears in
            // the action bar when there is room.
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share: {
                int photoIndex = viewPager.getCurrentItem();
                final Intent shareIntent = createShareChooser(photoIndex);
                if (shareIntent != null) startActivity(shareIntent);
                return true;
            }
            case R.id.set_as_wallpaper: {
                // The wallpaper is not set here: requestStoragePermission sets it at once if
                // permission is already held, or later from onRequestPermissionsResult.
                requestStoragePermission();
                return true;
            }
            case R.id.captions: {
                // The current page animates its caption change; other live pages switch without
                // animation. Pages not yet built pick up the new value in getItem.
                captionsVisible = !captionsVisible;

                int currentIndex = viewPager.getCurrentItem();
                updateFragment(currentIndex, captionsVisible, true);

                for (int fragmentIndex = 0; fragmentIndex < this.pagerAdapter.getCount(); fragmentIndex++) {
                    Fragment registered = null;
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(fragmentIndex);
                    if (ref != null) registered = ref.get();
                    PhotoViewerFragment fragment = (PhotoViewerFragment) registered;
                    // Entries whose weak reference was cleared in destroyItem, or collected by the
                    // garbage collector, give null and are skipped.
                    if (fragmentIndex == currentIndex || fragment == null) continue;
                    fragment.setCaptionsVisible(captionsVisible, false);
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 2 is the request code passed by requestStoragePermission; only a grant in the first
            // result sets the wallpaper, and a denial does nothing.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses whichever page is current when the result arrives.
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Takes one of three paths: if permission is already held, it sets the wallpaper now; if the
     * platform wants a rationale, it shows a dialog whose OK button makes the request; otherwise
     * it requests directly.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationale = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        // Only the positive button acts; Cancel shares this listener but falls
                        // through the switch and does nothing.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery154143_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Entries are told apart by group id (1 for wallpaper, 3 for share), because every item id
        // here is Menu.NONE.
        if (wallpaperEnabled) menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int photoIndex = viewPager.getCurrentItem();
        if (photoIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) requestStoragePermission();
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(photoIndex);
                        if (shareIntent != null) startActivity(shareIntent);
                    }
                    return true;
            }
        }
        // Any group not handled above goes to the superclass.
        return super.onContextItemSelected(item);
    }

    /**
     * Sets the specified photo as wallpaper.
     */
    private void setAsWallpaper(final int photoIndex) {
        // The first branch covers platforms older than Gingerbread that lack chooser support, and
        // hands off to the direct WallpaperManager setter.
        if (!wallpaperEnabled) return;
        // Older platforms without chooser support set the wallpaper directly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.usesChooser()) {
            setAsWallpaperCompat(photoIndex);
            return;
        }
        if (!wallpaperEnabled) return;

        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            final Uri localPhotoUri = prepareMediaUri(photoIndex, wallpaperEnabled);
            File f = new File(localPhotoUri.getPath());
            String path = f.getAbsolutePath();

            String[] projection = { MediaStore.Images.Media._ID };
            // Looks for an existing media-store row whose _data column equals this path, e.g. a
            // row with id 42 gives the URI …/images/media/42.
            Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[] { path }, null);

            Uri registeredUri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                registeredUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            } else if (f.exists()) {
                final ContentValues values = new ContentValues();
                values.put(Media.DATA, path);
                registeredUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) cursor.close();

            if (registeredUri != null) {
                // ACTION_ATTACH_DATA with an image type lets apps that can use the picture, such
                // as wallpaper setters, offer themselves in the chooser.
                final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(registeredUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                final Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperUtils.hasAlternative()) {
                        WallpaperUtils.showAlternative(this);
                        return;
                    }
                    try {
                        setAsWallpaperCompat(photoIndex);
                    } catch (final NullPointerException nullPointerException) { }
                }
            }
        }
    }

    /**
     * Legacy wallpaper setter using WallpaperManager.
     */
    private void setAsWallpaperCompat(int photoIndex) {
        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            try {
                // Set before setStream so that the wallpaper-changed broadcast it triggers finds
                // the flag on and shows the success toast.
                wallpaperPending = true;
                InputStream imageStream = getResources().getAssets().open(photoPath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                try {
                    wallpaperManager.setStream(imageStream);
                } finally {
                    imageStream.close();
                }
            } catch (IOException e) {
                // Only IOException resets the flag; the failure toast replaces the success
                // message.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    private Uri prepareMediaUri(final int photoIndex, final boolean isWallpaper) {
        final String photoPath = getPhotoPath(photoIndex);
        Uri localPhotoUri = null;

        if (photoPath != "") {
            // Parsing the asset path only serves to take its last segment, e.g. ".../p1.jpg" gives
            // "p1.jpg" with extension ".jpg".
            final Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String photoFileName = photoUri.getLastPathSegment();
                String photoExt = photoFileName.substring(photoFileName.lastIndexOf("."));
                
                if (isWallpaper) {
                    if (photoFileName != null && !"".equals(photoFileName)) {
                        photoExt = photoFileName.substring(photoFileName.lastIndexOf("."));
                        // Wallpaper copies keep the source extension but take the base name
                        // "wallpaper", so repeated calls give wallpaper.jpg, wallpaper1.jpg and so
                        // on.
                        photoFileName = "wallpaper";
                    } else {
                        photoFileName = "wallpaper";
                        photoExt = ".jpg";
                    }
                } else if (photoFileName == null || "".equals(photoFileName)) {
                    photoFileName = "image";
                    photoExt = ".jpg";
                }

                File albumDir;
                // Newer platforms ask for the public Pictures folder; older ones build the same
                // Pictures path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    final File parentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    albumDir = new File(parentDir, File.separator + "Cupcake Wallpapers KZL");
                } else {
                    final File parentDir = Environment.getExternalStorageDirectory();
                    albumDir = new File(parentDir + File.separator + "Pictures" + File.separator + "Cupcake Wallpapers KZL");
                }

                // Creates the album folder on first use.
                if (!albumDir.exists()) albumDir.mkdirs();

                String photoAbsUriString = albumDir.getAbsolutePath();
                if (photoAbsUriString != null) {
                    photoAbsUriString = buildUniqueFilePath(photoAbsUriString, photoFileName, photoExt);
                }

                Uri photoAbsUri = null;
                File photoAbsFile = null;
                if (photoAbsUriString != null) {
                    photoAbsUri = Uri.parse(photoAbsUriString);
                    if (photoAbsUri != null) photoAbsFile = new File(photoAbsUri.getPath());
                }

                if (photoAbsFile != null) {
                    try {
                        AssetManager resAssets = getResources().getAssets();
                        // openFd only works for assets stored uncompressed; for any other asset it
                        // throws an IOException, which is caught below.
                        final AssetFileDescriptor photoAssetFd = resAssets.openFd(photoPath);
                        copyAssetToFile(photoAssetFd, photoAbsFile);
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        final Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoAbsUri);
                        sendBroadcast(broadcastIntent);

                    } catch (final IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
                localPhotoUri = photoAbsUri;
            }
        }
        return localPhotoUri;
    }

    private static String buildUniqueFilePath(final String dir, String fileBaseName, String extension) {
        String fullName = fileBaseName + extension;
        File file = new File(dir, fullName);
        int nameExtension;
        for (nameExtension = 0; file.exists(); nameExtension++, fullName = fileBaseName + nameExtension + extension, file = new File(dir, fullName));
        return "file://" + dir + File.separator + fullName;
    }

    private static void copyAssetToFile(final AssetFileDescriptor assetFileDesc, File destFile) throws IOException {
        int bytesRead;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // Uses an 8 KB buffer on top of the buffered streams; the copy stops only when read
        // returns -1.
        final int bufferSize = 8192;
        byte[] buffer = new byte[bufferSize];
        try {
            inputStream = new BufferedInputStream(assetFileDesc.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            for (bytesRead = inputStream.read(buffer); bytesRead != -1; bytesRead = inputStream.read(buffer)) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (final IOException ioException) {
            ioException.printStackTrace();
            throw ioException;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                // Closing the buffered output flushes it, so a write error can also surface here
                // and is rethrown.
                if (outputStream != null) outputStream.close();
            } catch (final IOException ioException) {
                ioException.printStackTrace();
                throw ioException;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo and keeps a position-to-fragment map of weak
     * references, so the caption toggle can reach live pages without holding destroyed ones in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            final Resources resources = getResources();
            final String[] photoFileNames = resources.getStringArray(R.array.Gallery154143_photo_files);
            // The page count comes from the file-name array alone; getItem indexes the title and
            // caption arrays at the same position, so both need at least as many entries, or it
            // throws ArrayIndexOutOfBoundsException.
            return photoFileNames.length;
        }

        @Override
        public final Fragment getItem(int position) {
            final Resources resources = getResources();
            final PhotoViewerFragment fragment;
            if (resources != null) {
                final String[] photoFileNames = resources.getStringArray(R.array.Gallery154143_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Gallery154143_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery154143_photo_captions);

                if (photoFileNames != null && photoTitles != null && photoCaptions != null) {
                    // Passes the current caption flag, so pages created after a toggle already
                    // match it.
                    fragment = PhotoViewerFragment.newInstance("Gallery154143/gallery_806587_660523_154143/" + photoFileNames[position],
                            photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                } else {
                    fragment = null;
                }
            } else {
                fragment = null;
            }
            return fragment;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            // Clears the weak reference so the caption loop skips this page until it is built
            // again.
            if (ref != null) ref.clear();
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns the fragment it already holds or a new one; any older
            // reference for this position is cleared and replaced, and this runs for
            // updateFragment calls too.
            final Object object = super.instantiateItem(container, position);
            if (object != null) {
                final PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) ref.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Only setAsWallpaperCompat sets the flag, so wallpaper changes made through the
            // chooser or by other apps show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
