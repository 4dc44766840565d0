/*
 * Read-only content provider that exposes bundled assets by URI path. The path minus its leading
 * slash names the asset. query returns a single row with display name, size when known, MIME type
 * and a data column. The open methods hand back asset file descriptors and turn I/O failures into
 * FileNotFoundException. Insert, update and delete change nothing.
 */
package com.mivorio.dev660523.app806587;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A ContentProvider that allows sending intents with asset files.
 */
public class FileAssetProvider extends ContentProvider {
	
	/**
	 * Set in onCreate and shared by query and both open methods.
	 */
	private AssetManager assetManager;

	private static String buildErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as JPEG, whatever the asset holds.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Readers are served by the overridden openAssetFile and openTypedAssetFile, which do not
		// call this.
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// Drops the leading slash, e.g. "/img/a.jpg" becomes "img/a.jpg".
		String filename = uri.getPath().substring(1);

		long size = 0;
		if (filename != null) {
			try {
				// openFd throws for assets it cannot map, such as compressed ones, and size then
				// stays 0.
				AssetFileDescriptor fd = assetManager.openFd(filename);
				if (fd != null) {
					size = fd.getLength();
					try {
						fd.close();
					} catch (IOException e) {
						// Ignore
					}
				}
			} catch (IOException e) {
				// Failed to get size
			}
		}

		// add rows as needed
		String[] columns = size == 0 
				? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
				: new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

		MatrixCursor cur = new MatrixCursor(columns);
		
		if (size == 0) {
			// The name and data columns get only the last segment, e.g. "a.jpg".
			cur.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		} else {
			cur.addRow(new Object[] {uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
		}

		return cur;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String filename = uri.getPath().substring(1);
		if (filename == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}

		try {
			// The returned descriptor is owned and closed by the caller.
			return assetManager.openFd(filename);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
		// The requested MIME type and options are ignored; this opens the asset exactly as
		// openAssetFile does.
		String filename = uri.getPath().substring(1);
		if (filename == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		
		try {
			return assetManager.openFd(filename);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}
}
